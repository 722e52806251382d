/*
 * URL-encodes strings as UTF-8 and keeps up to 100 recent results in a static cache guarded by the
 * class lock.
 */
package app.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class EncodingHelper {
    public static final Map<String, String> encodeCache = new LinkedHashMap<String, String>() {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            // Checked after each put: the 101st entry evicts the earliest inserted one, so at most
            // 100 remain.
            return size() > 100;
        }
    };
    public final UrlConfig delegate;
    public int index;

    public EncodingHelper(UrlConfig config) {
        this.index = -1;
        this.delegate = config;
    }

    public static synchronized String urlEncode(String str) {
        synchronized (EncodingHelper.class) {
            if (str == null) {
                // A null input yields the string "null" instead of an exception.
                return "null";
            }
            Map<String, String> map = encodeCache;
            String str2 = map.get(str);
            if (str2 == null) {
                try {
                    str2 = URLEncoder.encode(str, "UTF-8");
                    map.put(str, str2);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
            return str2;
        }
    }
}
