package app.request;

/**
 * The values every request to our servers carries unless it sets its own.
 */
public class RequestDefaults {
    /** The SDK version; the same number the JavaScript bridge reports to the pages. */
    public int getSdkVersion() {
        return 191;
    }

    /**
     * Wall-clock time, so it moves if the user changes the device clock.
     */
    public long getTime() {
        return System.currentTimeMillis();
    }
}
