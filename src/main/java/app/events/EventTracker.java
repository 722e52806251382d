package app.events;

import android.os.Bundle;
import android.util.Log;

import app.ads.Analytics;

/**
 * Passes the app's analytics events on to the analytics service. No analytics service is part of
 * this build, so the events go to the log under the tag "Analytics".
 */
public final class EventTracker implements Analytics.EventListener {
    public static final String TAG = "Analytics";

    /** The app's own tracker, for events that don't pass through {@link Analytics}. */
    public static EventTracker logger;

    /**
     * Synchronized so that two threads calling at the same time still create only one tracker.
     */
    public static synchronized void ensureInitialized() {
        if (logger == null) {
            logger = new EventTracker();
        }
    }

    /**
     * Same output as onEventWithBundle.
     */
    public void logEvent(String eventName, Bundle params) {
        onEventWithBundle(eventName, params);
    }

    @Override
    @Deprecated
    public void onEvent(String category, String action, String label, long value) {
        Log.i(TAG, category + "/" + action + "/" + label + "=" + value);
    }

    @Override
    public void onEventWithBundle(String eventName, Bundle bundle) {
        Log.i(TAG, eventName + " " + bundle);
    }

    @Override
    public void onEventName(String eventName) {
        Log.i(TAG, eventName);
    }

    /** All trackers pass events to the same place, so one is as good as another. */
    @Override
    public boolean equals(Object other) {
        // Any two trackers are equal, so a set of listeners holds at most one of them.
        return other instanceof EventTracker;
    }

    @Override
    public int hashCode() {
        // Constant, so that it agrees with equals.
        return EventTracker.class.hashCode();
    }
}
