package app.support;

import android.annotation.TargetApi;

/**
 * Device handling for API 20 and above.
 */
@TargetApi(20)
public class DeviceInfoApi20 extends ThemedDeviceCompat {
    @Override
    public int getCompatLevel() {
        // The API level this class covers; each subclass returns its own.
        return 20;
    }
}
