package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import app.catalog.Offer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's overlay dialogs: the listeners told about each offer, by key, and the dialogs now open.
 */
public class OverlayDialogs {
	public static final Map<String, Listener> listeners = new HashMap<>();
	/**
	 * An ArrayList, so remove drops only the first matching entry.
	 */
	public static final Collection<OverlayDialog> dialogs = new ArrayList<>();

	public abstract static class Listener {
		public final String key;

		public Listener(String key) {
			this.key = key;
		}

		public abstract boolean shouldShow(Offer offer);

		/** Called once when the overlay closes; installed tells whether its offer was opened. */
		public abstract void onFinished(Offer offer, boolean installed);
	}

	/**
	 * A dialog over the activity that shows the offer's page; {@link #handler} gets its links and
	 * its closing.
	 */
	public static class OverlayDialog extends Dialog {
		public final Offer offer;
		public final View contentView;
		public OverlayDialogHandler handler;

		public OverlayDialog(Activity activity, Offer offer,
				DialogInterface.OnCancelListener cancelListener) {
			// Cancelable, so a back press cancels the dialog, which also dismisses it and reaches
			// finish(false).
			super(activity, true, cancelListener);
			setOwnerActivity(activity);
			this.offer = offer;
			WebView webView = new WebView(activity);
			webView.loadUrl(offer.destination);
			contentView = webView;
			setContentView(contentView);
		}

		/**
		 * The handler must be set before this call; with a null handler, the dismiss listener
		 * throws NullPointerException.
		 */
		public static void show(final OverlayDialog dialog) {
			((WebView) dialog.contentView).setWebViewClient(dialog.handler);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					dialogs.remove(dialog);
					// When a link already finished the offer as opened, the handler's flag drops
					// this false report.
					dialog.handler.finish(false);
				}
			});
			dialog.show();
		}
	}
}
