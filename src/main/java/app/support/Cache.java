package app.support;

/** Marker for the caches that hold values by key. */
public interface Cache<K, T> {
}
