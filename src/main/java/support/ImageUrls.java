package support;

/**
 * Image addresses of the ad server asked for at a given size: the server scales the image to the
 * pixels given for one side.
 */
public class ImageUrls {
    public enum Dimension {
        WIDTH("w"),
        HEIGHT("h");

        public final String param;

        Dimension(String param) {
            this.param = param;
        }
    }

    /** The url asking for that size; an empty url stays empty. */
    public static String sized(String url, int pixels, Dimension dimension) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        // The size is appended as one more query parameter: "a.png", 300, WIDTH gives
        // "a.png?w=300"; "a.png?x=1" gives "a.png?x=1&w=300".
        return url + (url.indexOf('?') < 0 ? "?" : "&") + dimension.param + "=" + pixels;
    }
}
