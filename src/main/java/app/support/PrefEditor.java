/*
 * Wraps the SharedPreferences editor of a PrefStore so that each put, remove and clear returns
 * this wrapper and calls can be chained. Every method passes straight to the single editor made in
 * the constructor. Changes gather there until commit or apply writes them.
 */
package app.support;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * Editor of a {@link PrefStore}; the changes are written by {@link #apply()} or
 * {@link AppPrefs#commitEditor}.
 */
public class PrefEditor implements SharedPreferences.Editor {
    public final SharedPreferences.Editor editor;

    public PrefEditor(PrefStore store) {
        // Each wrapper takes a new editor from the store, so two wrappers are separate batches,
        // and on a shared key the later write wins.
        this.editor = store.prefs.edit();
    }

    @Override
    public PrefEditor putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    @Override
    public PrefEditor putStringSet(String key, Set<String> values) {
        editor.putStringSet(key, values);
        return this;
    }

    @Override
    public PrefEditor putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    @Override
    public PrefEditor putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    @Override
    public PrefEditor putFloat(String key, float value) {
        editor.putFloat(key, value);
        return this;
    }

    @Override
    public PrefEditor putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    @Override
    public PrefEditor remove(String key) {
        editor.remove(key);
        return this;
    }

    @Override
    public PrefEditor clear() {
        editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        // Writes synchronously and reports success; apply below updates memory at once and writes
        // the file in the background, with no result.
        return editor.commit();
    }

    @Override
    public void apply() {
        editor.apply();
    }
}
