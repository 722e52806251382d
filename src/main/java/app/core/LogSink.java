/*
 * Shared callback that passes each result string to the analytics tracker as an event name, after
 * ensureTracker is called.
 */
package app.core;

import app.ads.Analytics;
import app.support.Callback;

public final class LogSink implements Callback<String> {
  public final static LogSink instance = new LogSink();

  @Override
  public final void onResult(String result) {
    Analytics.ensureTracker();
    Analytics.tracker.onEventName(result);
  }
}
