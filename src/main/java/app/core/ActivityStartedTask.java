package app.core;

import android.app.Activity;

import app.catalog.config.ShowTrigger;

public class ActivityStartedTask implements Runnable {
    public final Activity activity;

    public ActivityStartedTask(ActivityTracker tracker, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
      InterstitialManager.Holder.instance.tryShow(activity, ShowTrigger
          .ACTIVITY_STARTED, new ActivityTracker.StartInfo(
          activity, true, null));
    }
}
