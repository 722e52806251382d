package app.support;

/**
 * Where one of our servers is: its hosts (comma separated, the first one used) and the path that
 * follows. The SDK's settings from the server can point the host (under {@code urlKey}) and the path (under
 * {@code suffixKey}) elsewhere. {@link #toString()} gives the URL.
 */
public class UrlConfig {
    public final Builder builder;

    public UrlConfig(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(String hosts) {
        Builder builder = new Builder();
        builder.hosts = hosts;
        return builder;
    }

    public Builder toBuilder() {
        return builder.copy();
    }

    @Override
    public String toString() {
        // A host stored under urlKey replaces the whole host list.
        String host = setting(builder.urlKey);
        if (host == null) {
            host = builder.hosts.split(",")[0];
        }
        String suffix = setting(builder.suffixKey);
        if (suffix == null) {
            // With no stored suffix and no default, the URL is the host alone.
            suffix = builder.defaultSuffix != null ? builder.defaultSuffix : "";
        }
        return host + suffix;
    }

    public static String setting(String key) {
        PrefStore settings = AppPrefs.instance.getExtPrefs();
        // Null when there is no key or no settings store yet, so the built-in values are used.
        return key == null || settings == null ? null : settings.getString(key, null);
    }

    public static class Builder implements Cloneable {
        public String hosts;
        public String urlKey;
        public String defaultSuffix;
        public String suffixKey;
        public int sessionCache;
        public boolean cacheable;

        public UrlConfig build() {
            // Built from a copy, so later changes to this builder leave the UrlConfig as it is.
            return new UrlConfig(copy());
        }

        public Builder copy() {
            try {
                return (Builder) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
