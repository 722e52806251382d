/*
 * Picks the device-default dark or light dialog theme so dialogs contrast with the calling
 * context's text colour. The holder's context is taken from the themed builder.
 */
package app.support;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;

/**
 * Themed device handling proxy (API 14 and above).
 * 
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ThemedDeviceCompat extends HoneycombMr2DeviceCompat {
    @Override
    public DialogBuilderHolder createDialogBuilder(Context ctx) {
        DialogBuilderHolder builderHolder = new DialogBuilderHolder();

        boolean lightTheme;

        // Detect theme: dark text selects the light dialog theme
        TypedValue tv = new TypedValue();
        if (ctx.getTheme().resolveAttribute(android.R.attr.textColor, tv, true)) {
            float[] hsv = new float[3];
            Color.colorToHSV(tv.data, hsv);
            // A HSV value below 0.5 means dark text, which calls for the light theme. For example,
            // black text has value 0, so it gets the light theme.
            lightTheme = hsv[2] < 0.5f;
        }
        else {
            // If textColor doesn't resolve, the dark theme is used.
            lightTheme = false;
        }
        builderHolder.builder = new AlertDialog.Builder(ctx, lightTheme ?
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT :
                AlertDialog.THEME_DEVICE_DEFAULT_DARK);

        // The builder's own themed context, so views inflated with it match the dialog.
        builderHolder.context = builderHolder.builder.getContext();
        return builderHolder;
    }
}
