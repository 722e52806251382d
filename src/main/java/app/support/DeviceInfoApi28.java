package app.support;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Device handling for API 28 and above.
 */
@TargetApi(Build.VERSION_CODES.P)
public class DeviceInfoApi28 extends DeviceInfoApi26 {
    @Override
    public int getCompatLevel() {
        // API level only; channel handling is inherited from the API 26 class.
        return 28;
    }
}
