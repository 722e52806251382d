/*
 * Background task that sends the logger's queued app events one at a time; on completion it
 * schedules the next run and calls the finish callback. Events that get a response are removed
 * from the queue. An empty response leaves the event queued. An exception stops the pass and marks
 * it failed.
 */
package app.core;

import app.catalog.AppEvent;
import app.catalog.OfferWallResponse;
import app.support.BackgroundTask;
import app.log.DebugLog;

import java.util.List;

public class SendEventsTask extends BackgroundTask<Void, Void, Boolean> {
  public final AppEventLogger tracker;
  public final long intervalMs;
  public final Runnable onFinished;

  public SendEventsTask(AppEventLogger tracker, long intervalMs, Runnable onFinished) {
    this.tracker = tracker;
    this.intervalMs = intervalMs;
    this.onFinished = onFinished;
  }

  @Override
  public Boolean doInBackground(Void... params) {
    boolean total = true;
    AppEventLogger t = tracker;
    // Holding the logger's lock keeps other code that synchronizes on it from changing the queue
    // during the send.
    synchronized (t) {
      List<AppEvent> localList = t.pendingEvents;
      // Iterates an array copy because sent events are removed from the list inside the loop.
      for (AppEvent event : localList.toArray(new AppEvent[0])) {
        String eventText = "Sending event: " + event;

        OfferWallResponse response;
        try {
          response = ApiClient.getInstance().parseResponse(event, "ev",
              OfferWallResponse.parser());
        } catch (Exception ex) {
          total = false;
          break;
        }
        if (response == null) {
          DebugLog.logError("Empty response saving SendAppEvent");
        } else {
          t.pendingEvents.remove(event);
        }
      }
    }
    return total;
  }

  @Override
  public void onPostExecute(Boolean success) {
    long callAfterMillis = intervalMs;
    boolean clear = success;
    // After a failure the retry is capped at 450000 ms, which is 7.5 minutes. An interval of -1
    // (no further checks) or of 30 minutes both become 7.5 minutes, while a 2-minute interval is
    // kept.
    boolean record = !clear && (callAfterMillis < 0 || callAfterMillis > 450000L);

    if (record) {
      callAfterMillis = 450000L;
    }
    Scheduler.schedule(callAfterMillis);
    onFinished.run();
  }
}
