/*
 * Fans analytics events out to any number of listeners. A single static MultiListener, created
 * lazily by ensureTracker, holds the listener list and relays each of the three event shapes to
 * every entry in list order. logEvent goes through that tracker, while getTracker returns the ping
 * scheduler singleton that handles counters instead.
 */
package app.ads;

import android.os.Bundle;

import app.core.PingScheduler;
import app.support.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards analytics events to registered listeners.
 */
public final class Analytics {

  /**
   * Used for tracking events.
   */
  public interface EventListener {
    @Deprecated
    void onEvent(String category, String action, String label, long value);

    void onEventWithBundle(String eventName, Bundle bundle);

    void onEventName(String eventName);
  }

  /**
   * Composite listener that passes each call to every entry of listeners in insertion order; with
   * an empty list a call does nothing.
   */
  public static class MultiListener implements EventListener {

    public final List<EventListener> listeners = new ArrayList<>();

    @Override
    @Deprecated
    public void onEvent(String category, String action, String label, long value) {
      for (EventListener listener : listeners) {
        listener.onEvent(category, action, label, value);
      }
    }

    @Override
    public void onEventWithBundle(String eventName, Bundle bundle) {
      for (EventListener listener : listeners) {
        listener.onEventWithBundle(eventName, bundle);
      }
    }

    @Override
    public void onEventName(String eventName) {
      for (EventListener listener : listeners) {
        listener.onEventName(eventName);
      }
    }
  }

  public static MultiListener tracker;

  @Deprecated
  public static void logEvent(String category, String action, String label, long value) {
    // The tracker field starts as null, so it is created here before the first event is forwarded.
    ensureTracker();
    tracker.onEvent(category, action, label, value);
  }

  /**
   * Synchronized so that concurrent first callers create only one MultiListener; later calls leave
   * the existing one in place.
   */
  public static synchronized void ensureTracker() {
    if (tracker == null) {
      tracker = new MultiListener();
      int id = Constants.reserved;
    }
  }

  /**
   * The tracker of counters: the SDK's ping scheduler, which sends them with its next ping.
   */
  public static PingScheduler getTracker() {
    return PingScheduler.getInstance();
  }
}
