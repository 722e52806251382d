package app.core;

import app.internal.task.PreferenceSource;
import app.internal.task.SizeLevel;
import app.support.AppPrefs;
import app.support.PrefEditor;
import app.support.PrefStore;

import java.util.Map;

/**
 * The SDK's settings: the values the server sends (kept in the external preferences and read
 * through {@link #remoteConfig}), the SDK's own stored state ({@link #getPrefs()}) and counters.
 */
public class SettingsStore {
    public static final SettingsStore instance = new SettingsStore();

    /**
     * Both holders and getInstance give the one same instance.
     */
    public static class Holder {
        public static final SettingsStore INSTANCE = instance;
    }

    public static class InstanceHolder {
        public static final SettingsStore INSTANCE = instance;
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    /**
     * Declared before lookup, because field initializers run in order and lookup copies this
     * reference.
     */
    public final PreferenceSource remoteConfig = new StringConfigAdapter(this);
    /** The same lookup as {@link #remoteConfig}. */
    public final PreferenceSource lookup = remoteConfig;

    /** The SDK's own stored state. */
    public PrefStore getPrefs() {
        return AppPrefs.instance.getSdkPrefs();
    }

    public String getString(String key, String defaultValue) {
        return remoteConfig.get(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // Narrowed from long: a stored 4294967297 comes back as 1.
        return (int) getLong(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        String value = remoteConfig.resolve(key);
        if (value != null) {
            try {
                // Trimmed, so " 42 " reads as 42; text that is not a number, or a number beyond
                // the range of a long, falls back to the default.
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                // Use the default.
            }
        }
        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        return Settings.getDouble(remoteConfig, key, defaultValue);
    }

    /** The frame that wraps dialog screens: its border level (none when null) and colour. */
    public volatile SizeLevel frameSizeLevel;
    public volatile int frameColor;

    /** When the settings were last loaded or updated; readers re-parse what they derive on change. */
    public volatile long lastSyncTime = System.currentTimeMillis();

    /** Counts an event under key in the SDK's stored state. */
    public synchronized void incrementCount(String key) {
        PrefStore prefs = getPrefs();
        PrefEditor editor = new PrefEditor(prefs);
        // A key never counted starts from 0; synchronized so two increments on this store can't
        // read the same old value and lose one.
        editor.putInt(key, prefs.getInt(key, 0) + 1);
        AppPrefs.commitEditor(editor);
    }

    /** Stores settings the server sent, where {@link #remoteConfig} reads them. */
    public void applyUpdate(Map<String, String> update) {
        PrefEditor editor = new PrefEditor(AppPrefs.instance.getExtPrefs());
        for (Map.Entry<String, String> entry : update.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        AppPrefs.commitEditor(editor);
        // Moved forward even for an empty update.
        lastSyncTime = System.currentTimeMillis();
    }

    /** The job id the SDK's scheduled job uses; null or 0 means the built-in one. */
    public volatile Integer jobId;
}
