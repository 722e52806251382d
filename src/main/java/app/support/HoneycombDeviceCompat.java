/*
 * Overrides the clipboard, layer, acceleration and WebView pause/resume hooks with calls from API
 * 11 and later. The base DeviceCompat versions are either no-ops or use older calls.
 */
package app.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Proxy for Honeycomb devices (API 11 and above).
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HoneycombDeviceCompat extends DeviceCompat {
    @Override
    public void copyToClipboard(Context ctx, String label, String clipText) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Unlike the base version, this one keeps the label by wrapping the text in plain-text
        // ClipData.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, clipText));
    }

    @Override
    public void useSoftwareLayer(View contentView) {
        // Passing null as the paint keeps the view's default layer paint.
        contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void enableHardwareAcceleration(Activity activity) {
        // The flag value is passed as both value and mask, so only that bit changes.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public void pauseWebView(WebView webView) {
        webView.onPause();
    }

    @Override
    public void resumeWebView(WebView webView) {
        webView.onResume();
    }
}
