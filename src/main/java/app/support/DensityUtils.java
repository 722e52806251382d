package app.support;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Utilities for handling pixel to density-pixel conversion issues.
 *
 */
public class DensityUtils {

    /**
     * This stays 1 until initDensity runs, so earlier conversions return their input rounded.
     */
    public static float density = 1;

    /**
     * Converts pixels to density-scale pixels. A nonzero input never yields 0.
     *
     * @param px The number of pixels to convert.
     *
     * @return The resulting int value.
     */
    public static int pxToDp(float px) {
        // For example, at density 3.0, px 1 rounds to 0 and is bumped to 1 so small sizes don't
        // disappear.
        int dp = Math.round(px / DensityUtils.density);
        if (dp == 0) {
            if (px > 0) dp = 1;
            else if (px < 0) dp = -1;
        }
        return dp;
    }

    /**
     * Converts density-scale pixels to pixels. A nonzero input never yields 0.
     *
     * @param dp The number of density-scale pixels to convert.
     *
     * @return The resulting int pixel value.
     */
    public static int dpToPx(float dp) {
        int px = Math.round(DensityUtils.density * dp);
        if (px == 0) {
            if (dp > 0) px = 1;
            else if (dp < 0) px = -1;
        }
        return px;
    }

    public static void initDensity(Context context) {
        Resources res = context.getResources();
        if (res != null) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            density = metrics.density;
        }
    }

}
