package app.support;

/**
 * Receives a value once it is available.
 *
 */
public interface Callback<T> {

    /**
     * Called with the result.
     */
    void onResult(T result);

}
