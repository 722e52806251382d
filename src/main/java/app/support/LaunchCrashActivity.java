/*
 * Opens ExCatchActivity in a new task that stays out of recents; CrashReportTask posts it to the
 * UI thread.
 */
package app.support;

import android.content.Intent;

import app.log.DebugLog;
import cmn.ExCatchActivity;

/**
 * Launches the error reporting activity.
 * 
 */
public class LaunchCrashActivity implements Runnable {
    @Override
    public void run() {
        Intent launchIntent = new Intent(DebugLog.getContext(), ExCatchActivity.class);
        // NEW_TASK is required when an activity is started from a context that is not an Activity.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK //
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        DebugLog.getContext().startActivity(launchIntent);
    }
}
