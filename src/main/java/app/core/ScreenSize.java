package app.core;

import android.util.DisplayMetrics;

import app.log.DebugLog;

/**
 * Contains information from DisplayMetrics for the screen size and density of the device. The
 * width and height are in dp.
 */
public class ScreenSize {
  public final int heightDp;
  public final int widthDp;
  public final int densityDpi;

  public ScreenSize(int widthDp, int heightDp, int densityDpi) {
    this.widthDp = widthDp;
    this.heightDp = heightDp;
    this.densityDpi = densityDpi;
  }

  public static ScreenSize currentScreenSize() {
    DisplayMetrics dm = DebugLog.getContext().getResources().getDisplayMetrics();
    // Pixels divided by density gives dp, truncated. For example, 1080 px at density 2.625 gives
    // 411 dp.
    return new ScreenSize((int) (dm.widthPixels / dm.density),
        (int) (dm.heightPixels / dm.density), dm.densityDpi);
  }
}
