package app.core;

import android.util.SparseArray;

/**
 * The SDK's table of texts shown on its own screens, by index. Only the texts the screens use are
 * here, in English; other locales fall back to it.
 */
public class LocalizedStrings {
    public static final SparseArray<String> english = new SparseArray<>();

    static {
        // The label under the spinner of the offerwall's loading overlay.
        english.put(25, "Loading...");
    }

    /**
     * The locale is ignored: every lookup reads the English table, and an index with no text gives
     * an empty string.
     */
    public static String get(int index, String locale) {
        return english.get(index, "");
    }
}
