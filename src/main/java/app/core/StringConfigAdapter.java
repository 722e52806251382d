/*
 * Reads string preferences from AppPrefs' external preferences. resolve returns null for a missing
 * key, while get returns the given alternative. The SettingsStore passed to the constructor is
 * ignored.
 */
package app.core;

import app.internal.task.PreferenceSource;
import app.support.AppPrefs;

public class StringConfigAdapter implements PreferenceSource {
    @Override
    public String resolve(String key) {
        return AppPrefs.instance.getExtPrefs().getString(key, null);
    }

    @Override
    public String get(String key, String alternative) {
        return AppPrefs.instance.getExtPrefs().getString(key, alternative);
    }

    public StringConfigAdapter(SettingsStore settings) {
    }
}
