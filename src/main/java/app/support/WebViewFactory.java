package app.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Creates the WebViews of the SDK's screens and sets the settings their pages need.
 */
public final class WebViewFactory {
    /**
     * Returns null when no WebView can be made, e.g. while the system WebView is being updated or
     * is missing.
     */
    public static WebView create(Context context) {
        try {
            return new WebView(context);
        } catch (Exception e) {
            CrashReporter.logException(e, "Can't create WebView");
            return null;
        }
    }

    /** The pages run scripts that call the JavaScript bridge and keep state in DOM storage. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript is off by default in a WebView, and the pages' bridge calls need it.
        settings.setJavaScriptEnabled(true);
        // DOM storage is off by default too; without it, the pages' localStorage is missing.
        settings.setDomStorageEnabled(true);
    }
}
