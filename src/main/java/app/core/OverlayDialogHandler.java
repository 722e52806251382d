package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.catalog.Offer;

/**
 * Handles an overlay dialog's page: a link the user follows opens outside the app, closes the
 * overlay and counts as the offer opened. The listener hears of the overlay's end once.
 */
public class OverlayDialogHandler extends WebViewClient {
	public final Activity activity;
	public final Offer offer;
	public final OverlayDialogs.Listener listener;
	public final OverlayDialogs.OverlayDialog dialog;
	/**
	 * Makes finish report once, whether a followed link or the dismiss comes first.
	 */
	private boolean finished;

	public OverlayDialogHandler(Activity activity, Offer offer, OverlayDialogs.Listener listener,
			OverlayDialogs.OverlayDialog dialog) {
		this.activity = activity;
		this.offer = offer;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Reported as opened before dismissing; the dismiss listener's finish(false) then finds
		// the flag set and does nothing.
		finish(true);
		dialog.dismiss();
		// True stops the WebView from loading the link itself.
		return true;
	}

	public void finish(boolean installed) {
		if (!finished) {
			finished = true;
			listener.onFinished(offer, installed);
		}
	}
}
