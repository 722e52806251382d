package app.core;

import android.content.Context;

import app.log.DebugLog;

/**
 * Whether the SDK is set up and may work. The application sets it up once at start with
 * {@link #customizeConfiguration(Context)}.
 */
public class WebViewSettings {
    public static final WebViewSettings instance = new WebViewSettings();

    public volatile boolean enabled;

    /** Keeps the application context for the SDK and enables it. */
    public void customizeConfiguration(Context context) {
        // Only the first call stores a context. Later calls keep it and only set enabled again.
        if (DebugLog.context == null) {
            // Keeping the application context means the static field does not hold on to a
            // short-lived Activity.
            DebugLog.context = context.getApplicationContext();
        }
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** In constrained mode (set for testing) cached server configs expire after seconds, not a day. */
    public volatile boolean constrained;

    public boolean isConstrained() {
        return constrained;
    }
}
