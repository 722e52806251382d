package app.core;

import android.content.Intent;

import app.support.PackageUtil;

/** Launches a newly installed app once its delay has passed. */
public class DelayedLaunch implements Runnable {
  public final String packageName;

  public DelayedLaunch(String packageName) {
    this.packageName = packageName;
  }

  @Override
  public void run() {
    // No activity is passed, so the launch carries the new-task flag it needs outside an activity.
    PackageUtil.launchApp(null, packageName, Intent.FLAG_ACTIVITY_NEW_TASK, true);
  }
}
