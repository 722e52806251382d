/*
 * Keeps a periodic background job in place. When alarms are used it schedules an alarm right away.
 * Otherwise it schedules a new job only when no pending JobScheduler job targets the job service
 * class.
 */
package app.core;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.text.TextUtils;

import app.log.DebugLog;

import com.appbrain.AppBrainJobService;

import java.util.List;

/**
 * Schedules an alarm, or checks if there is a JobSystem job scheduled and schedules a new
 * JobSystem job if there is none.
 */
public class ScheduleJobCheck implements Runnable {
    @Override
    public void run() {
        if (Scheduler.useAlarmManager()) {
            Scheduler.scheduleAlarm(0);
            return;
        }
        boolean hasJob = false;
        JobScheduler jobScheduler = (JobScheduler) DebugLog.getContext().getSystemService(
                Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        // Jobs are matched by service class name only, so a pending job with any id for that
        // service counts.
        for (JobInfo job : jobs) {
            String className = AppBrainJobService.class.getName();
            String scheduledClassName = job.getService().getClassName();
            if (TextUtils.equals(scheduledClassName, className)) {
                hasJob = true;
                break;
            }
        }
        if (hasJob) {
            return;
        }
        Scheduler.scheduleJobSystem(0);
    }
}
