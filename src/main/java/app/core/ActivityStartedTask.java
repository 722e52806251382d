/*
 * Runnable that asks the shared InterstitialManager to try an ACTIVITY_STARTED interstitial for
 * its activity; it matches ActivityStartedNotifier except that the StartInfo flag is true.
 */
package app.core;

import android.app.Activity;

import app.catalog.InterstitialEvent;

public class ActivityStartedTask implements Runnable {
    public final Activity activity;

    public ActivityStartedTask(ActivityMonitor tracker, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
      InterstitialManager.InstanceHolder.INSTANCE.tryShow(activity, InterstitialEvent.Type
          .ACTIVITY_STARTED, new ActivityMonitor.StartInfo(
          activity, true, null));
    }
}
