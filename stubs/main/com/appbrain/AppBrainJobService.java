// Stand-in for com.appbrain.AppBrainJobService from the ad SDK's library: the JobScheduler
// service that the SDK schedules to check installs and send queued events. Not served by any
// registry here; the class is only named by the scheduler's jobs, so the stand-in does no work.
package com.appbrain;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class AppBrainJobService extends JobService {
    /** No work to run, so the job finishes at once. */
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
