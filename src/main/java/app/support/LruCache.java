package app.support;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU cache that holds its values through soft references.
 */
public class LruCache<K, T> implements Cache<K, T> {

    public final LinkedHashMap<K, SoftReference<T>> map;

    /**
     * Create an LRU cache with a max capacity of maxEntries items.
     *
     * @param maxEntries The maximum number of entries to hold.
     */
    public LruCache(final int maxEntries) {
        // The capacity is sized so that maxEntries fit without a rehash; for example, 100 gives
        // ceil(133.33)+1 = 135.
        final int hashCapacity = (int) Math.ceil(maxEntries / 0.75F) + 1;
        this.map = new LinkedHashMap<K, SoftReference<T>>(
                hashCapacity, 0.75F, true) {
            @Override
            public boolean removeEldestEntry(
                    Map.Entry<K, SoftReference<T>> eldest) {
                return this.size() > maxEntries;
            }
        };
    }

}
