package app.internal.task;

/**
 * Size levels with their numeric values.
 */
public enum SizeLevel {
    /**
     * Each level keeps a pixel value that doubles from SMALL upward.
     */
    NONE(0),
    SMALL(2),
    MEDIUM(4),
    LARGE(8);

    public final int pixels;

    SizeLevel(int pixels) {
        this.pixels = pixels;
    }
}
