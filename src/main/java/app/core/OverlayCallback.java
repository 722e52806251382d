/*
 * Asks DebugLog, per offer id, whether an overlay may appear, and records the overlay as shown
 * once it finishes, whatever the installed result.
 */
package app.core;

import android.content.Context;

import app.catalog.Offer;
import app.log.DebugLog;

public class OverlayCallback extends OverlayDialogs.Listener {
	public final Context context;

	public OverlayCallback(String key, Context context) {
		super(key);
		this.context = context;
	}

	@Override
	public boolean shouldShow(Offer offer) {
		return DebugLog.canShowOverlay(context, offer.id);
	}

	@Override
	public void onFinished(Offer offer, boolean installed) {
		DebugLog.markOverlayShown(context, offer.id);
	}
}
