/*
 * Runs when an activity pauses and, holding the session lock, removes it from the session's active
 * activities. Only when that removal leaves none does the session end: it logs sess_end, ticks the
 * session up to now, resets lastTickMillis to -1 and records the pause time.
 */
package app.core;

import android.app.Activity;
import android.os.SystemClock;

import app.metrics.EventCategory;

/**
 * Notifies the session timer that an activity went to the background.
 */
public class SessionPauseRunnable implements Runnable {
  public final SessionTracker session;
  public final Activity activity;

  public SessionPauseRunnable(SessionTracker session, Activity activity) {
    this.session = session;
    this.activity = activity;
  }

  @Override
  public void run() {
    SessionTracker session = this.session;
    Activity pausedActivity = activity;
    synchronized (session) {
      boolean hadActivities = session.hasActivities();
      session.activities.remove(pausedActivity);
      // hadActivities keeps a pause from ending the session twice: removing an activity when none
      // were left logs and records nothing.
      if (hadActivities && !session.hasActivities()) {
        Log2.LogEvent event = Log2.newLogEvent(EventCategory.DEBUG, "sess_end");
        event.addMessage("Paused " + pausedActivity.getClass().getSimpleName());
        event.send();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        session.tickSession(elapsedRealtime);
        session.lastTickMillis = -1;
        session.lastPausedMillis = elapsedRealtime;
      }
    }
  }
}
