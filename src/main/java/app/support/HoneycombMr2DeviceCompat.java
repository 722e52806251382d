/*
 * Gets the screen size from Display.getSize instead of the deprecated width and height getters the
 * base class uses.
 */
package app.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * Proxy for Honeycomb MR2 devices (API 13 and above).
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class HoneycombMr2DeviceCompat extends HoneycombDeviceCompat {
    @Override
    public Point getScreenSize(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        Display disp = wm == null ? null : wm.getDefaultDisplay();

        Point result = new Point();
        if (disp != null) {
            // getSize fills result in place; with no display, the point stays (0, 0).
            disp.getSize(result);
        }
        return result;
    }
}
