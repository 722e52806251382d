// Stand-in for com.appbrain.AppBrainJobService from the ad SDK's library: the JobScheduler
// service that the SDK (app.core.Scheduler) schedules to check installs and send queued events.
// Not served by any registry here; it runs the built-in copy's InstallChecker, which ends by
// sending the pending events and scheduling the next check, and then finishes the job.
package com.appbrain;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.core.AppEventLogger;
import app.core.InstallChecker;

public class AppBrainJobService extends JobService {
    /** The check runs now; the job finishes when the events have been sent. */
    @Override
    public boolean onStartJob(final JobParameters params) {
        new InstallChecker(AppEventLogger.SingletonHolder.instance, () -> jobFinished(params, false)).run();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
