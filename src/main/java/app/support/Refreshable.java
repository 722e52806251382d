package app.support;

/** A value that is kept and can be asked to refresh. */
public interface Refreshable<T> {
    T get();

    /**
     * The next get() fetches the value anew instead of returning the kept one.
     */
    void refresh();
}
