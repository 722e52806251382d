package app.core;

/**
 * The feedback and rating prompt; its settings come from {@link FeedbackLoader}.
 */
public class FeedbackDialogs {
    public static String feedbackText;
    public static double ratingThreshold;
    public static String thanksText;
    public static int minDaysBetween;
    public static int maxTimesShown;
    public static boolean enabled;
    public static String title;
    public static String message;
}
