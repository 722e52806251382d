package app.metrics;

/** How a request is sent; every caller sends the default way. */
public enum RequestOptions {
    /**
     * The only constant; fetch always passes it.
     */
    DEFAULT
}
