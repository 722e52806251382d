// Stand-in for com.appbrain.AppBrainService from the ad SDK's library: the background service
// that the SDK's alarm starts to check installs and send queued events. Not served by any registry
// here; the class is only named by the scheduler's intents, so the stand-in does no work.
package com.appbrain;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppBrainService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
