/*
 * Decides whether to take a sample for a preference key. It combines a global enabled check, a
 * minimum interval since the sample time stored for that key, and a random sample rate.
 */
package app.core;

import app.catalog.config.ThrottleParams;
import app.support.AppPrefs;
import app.support.PrefEditor;
import app.support.PrefStore;

/**
 * Class that handles sampling for the client.
 */
public final class SampleGate {
    /**
     * Only reads the stored time. Example: intervalMillis 60000 and a stored time 30 s ago give
     * false; once 60 s have passed, it gives true with probability sampleRate.
     */
    public final boolean shouldSample(String prefKey, ThrottleParams throttleParams) {
        if (!WebViewSettings.instance.isEnabled() || !AdPresenter.isReady()) {
            return false;
        }
        if (throttleParams == null) {
            // No throttle specified, so always sample.
            return true;
        }
        PrefStore prefs = SettingsStore.InstanceHolder.INSTANCE.getPrefs();
        long lastSample = prefs.getLong(prefKey, 0);
        long currentTime = System.currentTimeMillis();
        // After this reset the interval check is skipped, so this call goes straight to the rate
        // test.
        if (lastSample > currentTime) {
            // The stored time lies in the future, so reset it.
            PrefEditor editor = new PrefEditor(prefs);
            editor.putLong(prefKey, 0);
            AppPrefs.commitEditor(editor);
        } else {
            if (lastSample > currentTime - throttleParams.intervalMillis) {
                return false;
            }
        }

        return Math.random() < throttleParams.sampleRate;
    }

    public static class InstanceHolder {
        public static final SampleGate INSTANCE = new SampleGate();
    }

    public SampleGate() {
    }
}
