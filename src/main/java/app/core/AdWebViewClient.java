/*
 * Drives the web view inside an ad dialog. It marks the dialog loaded when its page finishes,
 * fails it on a load error, and turns link taps into either closing the dialog or opening the URL
 * outside it. Links are left to the web view until the page has loaded. A page that finishes after
 * the dialog was dismissed, or after its activity went away, only unlists the dialog from
 * AdDialogs.openDialogs.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.catalog.OpenTarget;
import app.core.AdDialogs.AdDialog;
import app.support.UiThread;
import app.util.SdkUtils;

public class AdWebViewClient extends WebViewClient {

  public final AdDialog dialog;
  public final Activity activity;

  public AdWebViewClient(AdDialog dialog, Activity ownerActivity) {
    this.dialog = dialog;
    this.activity = ownerActivity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView webView, String url) {
    // Loading the dialog's own original URL again, such as a redirect back to it, stays inside the
    // web view.
    if (url.equals(dialog.webView.getOriginalUrl())) {
      return false;
    }
    if (url.equals("close://")) {
      dialog.cancel();
      return true;
    } else {
      if (!dialog.loaded) {
        // Links are only taken over once the page has finished loading.
        return false;
      }

      // Records which ad the click came from before the URL is opened outside the dialog.
      AdDialogs.lastAdId = dialog.options.adId;
      SdkUtils.openUrl(dialog.getOwnerActivity(), url, OpenTarget.Kind.WEB_VIEW);
    }
    return true;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    dialog.fail();
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    // A finished page for a dialog that is gone or unwanted only removes it from the open list, so
    // the ready callback never fires for it.
    if (dialog.dismissed || TextUtils.isEmpty(url) || UiThread.isActivityGone(activity)) {
      AdDialogs.openDialogs.remove(dialog);
      return;
    }

    dialog.loaded = true;
    if (dialog.readyCallback != null) {
      dialog.readyCallback.run();
    }
  }
}
