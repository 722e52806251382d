package app.core;

import app.catalog.ClickInfo;

import java.util.Map;

/**
 * The last click on each app's offer, by package name, kept in the SDK's prefs until the install
 * (or no install) is reported.
 */
public class ClickTracker {
    /**
     * Stored under the name "InstallTrackingMap" and read back with ClickInfo's parser.
     */
    public final Map<String, ClickInfo> clicks =
            new InstallTrackingMap<>("InstallTrackingMap", ClickInfo.DEFAULT_INSTANCE.getParserForType());

    /** The analytics id of a click that started at start and is age milliseconds old. */
    public String formatAnalyticsId(long start, long age) {
        // For example, start 1000 and age 250 give "start=1000&age=250".
        return "start=" + start + "&age=" + age;
    }
}
