// Stand-in for com.appbrain.AppBrainService from the ad SDK's library: the background service
// that the SDK's alarm (app.core.Scheduler) starts to check installs and send queued events. Not
// served by any registry here; it runs the built-in copy's InstallChecker, which ends by sending
// the pending events and scheduling the next check, then stops.
package com.appbrain;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.AppEventLogger;
import app.core.InstallChecker;

public class AppBrainService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new InstallChecker(AppEventLogger.SingletonHolder.instance, () -> stopSelf(startId)).run();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
