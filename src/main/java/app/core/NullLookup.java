package app.core;

import app.internal.task.PreferenceSource;

/**
 * The lookup used while the SDK is not enabled: it knows no values.
 */
public class NullLookup implements PreferenceSource {
    @Override
    public String resolve(String key) {
        // Every key is unknown here, so get always falls back to the caller's default.
        return null;
    }

    @Override
    public String get(String key, String defaultValue) {
        return defaultValue;
    }
}
