/*
 * Arranges for the SDK's background service to run after a delay. It uses AlarmManager below
 * Android N or when the "forcealm" setting is 1, and JobScheduler otherwise. Both paths cancel
 * earlier schedules first, and a negative interval only cancels. The job path falls back step by
 * step: it drops persistence, then, for a delay of zero or over seven days, tries a bounded delay.
 * tryScheduleJob logs each failure and returns it, and the last one is passed to DebugLog.
 */
package app.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.appbrain.AppBrainJobService;
import com.appbrain.AppBrainService;

import app.log.DebugLog;
import app.metrics.EventCategory;
import app.support.PackageUtil;

/**
 * Schedules the SDK service, either using AlarmManager or JobScheduler.
 */
public final class Scheduler {
  /**
   * Tries to schedule a job. Returns null if successful, otherwise returns
   * the exception.
   */
  @TargetApi(21)
  public static Exception tryScheduleJob(JobScheduler scheduler, long interval,
                                         boolean restartOnReboot) {
    Context context = DebugLog.getContext();
    try {
      // The job ID comes from settings, and the fixed default is used when it is null or 0.
      JobInfo.Builder builder = new JobInfo.Builder(
          SettingsStore.getInstance().jobId == null ||
              SettingsStore.getInstance().jobId == 0 ?
              1205629301 :
              SettingsStore.getInstance().jobId,
          new ComponentName(context, AppBrainJobService.class));
      builder.setPersisted(restartOnReboot);
      builder.setMinimumLatency(interval);
      // The deadline is 10% past the latency plus one second, e.g. 60000 ms gives 67000 ms.
      builder.setOverrideDeadline((long) (interval * 1.1 + 1000));
      int result = scheduler.schedule(builder.build());
      if (result != JobScheduler.RESULT_SUCCESS) {
        // A non-success result becomes an exception so it is logged and returned the same way as
        // thrown errors.
        throw new IllegalStateException("JobScheduler failed: " + result);
      }
      return null;
    } catch (Exception e) {
      Log2.LogEvent event = Log2.newLogEvent(EventCategory.PROBLEM,
          "schedule");
      event.addMessage(e.getMessage());
      event.send();
      return e;
    }
  }

  /**
   * True below Android N or when "forcealm" is 1; schedule() then uses AlarmManager.
   */
  public static boolean useAlarmManager() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
        SettingsStore.InstanceHolder.INSTANCE.getInt("forcealm", 0) == 1;
  }

  public static void schedule(long interval) {
    if (useAlarmManager()) {
      scheduleAlarm(interval);
    } else {
      scheduleJobSystem(interval);
    }
  }

  public static void scheduleAlarm(long interval) {
    Log2.LogEvent event = Log2.newLogEvent(EventCategory.DEBUG,
        "alarm_sched");
    event.addMessage("interval: " + interval);
    event.send();

    Context context = DebugLog.getContext();
    Intent intent = new Intent(context, AppBrainService.class);
    // Request code 0 and no flags give the same PendingIntent on each call, so the cancel below
    // finds the earlier alarm.
    PendingIntent pendingIntent = PendingIntent.getService(
        context, 0, intent, 0);
    AlarmManager alarmManager =
        (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
    // Always cancel first, so no duplicate events are scheduled
    alarmManager.cancel(pendingIntent);
    if (interval >= 0) {
      // ELAPSED_REALTIME does not wake the device; the alarm fires when the device is next awake.
      alarmManager.set(AlarmManager.ELAPSED_REALTIME,
          SystemClock.elapsedRealtime() + interval, pendingIntent);
    }
  }

  @TargetApi(21)
  public static void scheduleJobSystem(long interval) {
    Log2.LogEvent event = Log2.newLogEvent(EventCategory.DEBUG,
        "job_sched");
    event.addMessage("interval: " + interval);
    event.send();

    Context context = DebugLog.getContext();
    JobScheduler scheduler = (JobScheduler) context
        .getSystemService(Context.JOB_SCHEDULER_SERVICE);
    // Always cancel first, so no duplicate events are scheduled
    for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
      // Only jobs targeting the SDK's job service are cancelled; the app's other jobs stay.
      if (TextUtils.equals(jobInfo.getService().getClassName(),
          AppBrainJobService.class.getName())) {
        scheduler.cancel(jobInfo.getId());
      }
    }
    if (interval < 0) {
      return;
    }
    // A persisted job needs RECEIVE_BOOT_COMPLETED, so persistence is requested only when that
    // permission is granted.
    boolean restartOnReboot = PackageUtil.getPackageManager().checkPermission(
        Manifest.permission.RECEIVE_BOOT_COMPLETED, context.getPackageName())
        == PackageManager.PERMISSION_GRANTED;
    Exception failed = tryScheduleJob(scheduler, interval, restartOnReboot);
    if (failed == null) {
      return;
    }

    // If it failed to schedule a persisted job, try non-persisted
    if (restartOnReboot) {
      failed = tryScheduleJob(scheduler, interval, false);
      if (failed == null) {
        return;
      }
    }

    // If it failed with a zero or very high delay, retry with a bounded one
    if (interval == 0 || interval > 7 * 24 * 60 * 60 * 1000L) {
      long newInterval = 7 * 24 * 60 * 60 * 1000L;
      if (interval == 0) {
        newInterval = 1;
      }
      failed = tryScheduleJob(scheduler, newInterval, restartOnReboot);
      if (failed == null) {
        DebugLog.warn("Scheduling job succeeded, but interval had to be changed to "
            + newInterval);
        return;
      }
      // If it failed to schedule a persisted job, try non-persisted
      if (restartOnReboot) {
        failed = tryScheduleJob(scheduler, newInterval, false);
        if (failed == null) {
          DebugLog.warn("Scheduling job succeeded, but interval had to be changed to "
              + newInterval);
          return;
        }
      }
    }
    // Reached only when every attempt failed; failed holds the last exception.
    DebugLog.log("scheduleJob", failed);
  }
}
