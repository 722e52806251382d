package app.support;

import android.content.Context;
import android.preference.PreferenceManager;

import app.log.DebugLog;

/**
 * Where one of our servers is: its hosts (comma separated, the first one used) and the path that
 * follows. Stored settings can point the host (under {@code urlKey}) and the path (under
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
        String host = setting(builder.urlKey);
        if (host == null) {
            host = builder.hosts.split(",")[0];
        }
        String suffix = setting(builder.suffixKey);
        if (suffix == null) {
            suffix = builder.defaultSuffix != null ? builder.defaultSuffix : "";
        }
        return host + suffix + nonNull(builder.path) + nonNull(builder.urlSuffix) + nonNull(builder.file);
    }

    public static String setting(String key) {
        Context context = DebugLog.getContext();
        if (key == null || context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static class Builder implements Cloneable {
        public String hosts;
        public String urlKey;
        public String defaultSuffix;
        public String suffixKey;
        public int sessionCache;
        public boolean cacheable;
        public String path;
        public String urlSuffix;
        public int interval;
        public boolean obfuscate;
        public String file;

        public UrlConfig build() {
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
