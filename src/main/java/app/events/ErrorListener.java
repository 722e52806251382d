package app.events;

/** Told about errors that a helper caught and went past. */
public interface ErrorListener {
    /**
     * Called after the helper has already carried on past the failure.
     */
    void onError(Throwable throwable);
}
