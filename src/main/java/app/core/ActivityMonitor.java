package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import app.catalog.InterstitialEvent;

import com.appbrain.AppBrainActivity;

/**
 * The SDK's watch over the app's activities, registered at the SDK's start: it keeps the session
 * time ({@link SessionTracker}) as activities resume and pause, and on an activity's fresh
 * creation it warms the lookups of the SDK's hosts ({@link DnsPrefetcher}). On an activity's
 * fresh creation and on each start, other than of the SDK's own activity, it tries the server's
 * interstitial events for an activity's start. Its tasks run in order on the session's queue,
 * once the stored settings are loaded.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
  public final SessionTracker session = new SessionTracker();

  /**
   * An activity's start, as the interstitial events are matched against it: created fresh, or
   * started. The events name no activity, so every activity-started event matches.
   */
  public static class StartInfo implements InterstitialManager.InterstitialFilter {
    public final Activity activity;
    public final boolean created;

    public StartInfo(Activity activity, boolean created, Object extra) {
      this.activity = activity;
      this.created = created;
    }

    @Override
    public boolean matches(InterstitialEvent event) {
      // Every activity-started event matches every activity.
      return true;
    }
  }

  public ActivityMonitor() {
    // The first monitor creates the shared cache that onFreshCreate's prefetch uses.
    if (DnsCache.instance == null) {
      DnsCache.instance = new DnsCache();
    }
  }

  public void onFreshCreate() {
    new DnsPrefetcher(DnsCache.instance).run();
  }

  /** The first activity to resume starts ticking; one after 30 minutes away starts a new session. */
  public void onResume(Activity activity) {
    // The session is read and changed under its own lock.
    synchronized (session) {
      long now = SystemClock.elapsedRealtime();
      // Only the first activity after none were counted resets or restarts the clock. Later ones
      // just join the set.
      if (!session.hasActivities()) {
        if (session.isExpired(now)) {
          session.totalMillis = 0;
        }
        session.lastTickMillis = now;
      }
      session.activities.add(activity);
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    session.taskQueue.enqueue(new OnCreateTask(this, activity, savedInstanceState));
    // A null state means a fresh creation, not a restore. The SDK's own activity is left out so
    // its screens do not set off start events.
    if (savedInstanceState == null && !(activity instanceof AppBrainActivity)) {
      session.taskQueue.enqueue(new ActivityStartedTask(this, activity));
    }
  }

  @Override
  public void onActivityResumed(final Activity activity) {
    // Runs on the queue, so it stays ordered after the create task that was queued earlier.
    session.taskQueue.enqueue(new Runnable() {
      @Override
      public void run() {
        onResume(activity);
      }
    });
  }

  @Override
  public void onActivityPaused(Activity activity) {
    session.taskQueue.enqueue(new SessionPauseRunnable(session, activity));
  }

  @Override
  public void onActivityStarted(Activity activity) {
    if (!(activity instanceof AppBrainActivity)) {
      session.taskQueue.enqueue(new ActivityStartedNotifier(this, activity));
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }
}
