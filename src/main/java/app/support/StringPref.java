package app.support;

/**
 * A string cached in the preferences under a key for a maximum age; subclasses fetch the value.
 */
public abstract class StringPref {
    public final String defaultValue;
    public final String prefKey;
    /**
     * How long a stored value counts as fresh before fetchValue is needed again.
     */
    public final long maxAgeMillis;

    public StringPref(String defaultValue, String prefKey, long maxAgeMillis) {
        this.defaultValue = defaultValue;
        this.prefKey = prefKey;
        this.maxAgeMillis = maxAgeMillis;
    }

    public abstract void fetchValue(Callback<String> fetchCallback);
}
