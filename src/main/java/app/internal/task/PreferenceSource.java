/*
 * Two string lookups by key; get also takes a default value.
 */
package app.internal.task;

public interface PreferenceSource {
    String resolve(String key);

    String get(String key, String defaultValue);
}
