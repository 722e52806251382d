package app.log;

import android.util.Log;

import app.internal.task.PreferenceSource;
import app.internal.task.StatusListener;

import app.core.EventLogger;
import app.core.NoOpEventLogger;
import app.core.NullLookup;
import app.core.SettingsStore;
import app.core.WebViewSettings;

public final class LogFactory {
    // Falls back to a no-op implementation while the settings are not enabled.
    public static StatusListener createLogger() {
        // EventLogger and RemoteConfig are used only while WebViewSettings is enabled; otherwise a
        // fresh no-op or null-lookup object is returned on every call.
        if (WebViewSettings.instance.isEnabled()) {
            return EventLogger.getInstance();
        } else {
            return new NoOpEventLogger();
        }
    }

    /**
     * Returns the shared RemoteConfig lookup when enabled, else a new NullLookup, so callers
     * always get a non-null PreferenceSource.
     */
    public static PreferenceSource getRemoteConfig() {
        if (WebViewSettings.instance.isEnabled()) {
            return SettingsStore.instance.lookup;
        } else {
            return new NullLookup();
        }
    }

    // Only queries the log level; the message is not written.
    public static void logVerbose(String tag, String msg) {
        Log.isLoggable(tag, Log.VERBOSE);
    }

    // Only queries the log level; the message is not written.
    public static void logWarning(String tag, String msg) {
        Log.isLoggable(tag, Log.WARN);
    }

}
