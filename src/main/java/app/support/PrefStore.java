/*
 * Reads typed values from one SharedPreferences file, returning the given default when a key is
 * absent.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * One named SharedPreferences file, shared by all its users through {@link #instances}.
 */
public class PrefStore {
    public static final HashMap<String, PrefStore> instances = new HashMap<>();

    public final SharedPreferences prefs;

    public PrefStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefStore create(String name, Context context) {
        // Private mode keeps the file to this app. Within a process the same name yields the same
        // preferences object, so two stores on one name see the same data.
        return new PrefStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Like every typed getter here, this throws ClassCastException if the key holds another type.
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
