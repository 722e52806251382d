/*
 * Shows an overlay dialog for an offer once the activity's message queue goes idle. It registers
 * the listener under its key. It then shows nothing if an OverlayDialog already belongs to this
 * activity or an AppAlertWebViewManager fragment exists.
 */
package app.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Rect;
import android.os.MessageQueue;

import app.catalog.Offer;

public class OverlayIdleHandler implements MessageQueue.IdleHandler {
	public final Activity activity;
	public final Offer offer;
	public final OverlayDialogs.Listener overlayCallback;

	public OverlayIdleHandler(Activity activity, Offer offer,
			OverlayDialogs.Listener overlayCallback) {
		this.activity = activity;
		this.offer = offer;
		this.overlayCallback = overlayCallback;
	}

	@Override
	public boolean queueIdle() {
		Activity activity = this.activity;
		Offer offer = this.offer;
		OverlayDialogs.Listener overlayCallback = this.overlayCallback;
		// The listener is registered even when no dialog ends up shown.
		OverlayDialogs.listeners.put(overlayCallback.key, overlayCallback);
		for (OverlayDialogs.OverlayDialog dialog : OverlayDialogs.dialogs) {
			if (dialog.getOwnerActivity() == activity) {
				return false;
			}
		}
		FragmentManager fm = activity.getFragmentManager();
		Fragment existingFragment = fm
				.findFragmentByTag("appbrain.internal.AppAlertWebViewManager");
		if (existingFragment == null) {
			OverlayDialogs.OverlayDialog dialog = new OverlayDialogs.OverlayDialog(activity, offer, null);
			OverlayDialogs.dialogs.add(dialog);
			dialog.handler = new OverlayDialogHandler(activity, offer, overlayCallback,
					dialog);

			// The content view is laid out to the window's visible display frame before show, so
			// it has a size right away.
			if (dialog.contentView != null) {
				Rect rect = new Rect();
				activity.getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(rect);
				dialog.contentView.layout(0, 0, rect.width(), rect.height());
			}
			OverlayDialogs.OverlayDialog.show(dialog);
		}
		// Returning false removes this handler from the queue, so it runs once.
		return false;
	}
}
