package app.support;

/**
 * Supplies a value.
 * 
 * @param <T> The type that should be end up being provided.
 */
public interface Provider<T> {
    /**
     * May return a new or shared value on each call.
     */
    public T get();
}
