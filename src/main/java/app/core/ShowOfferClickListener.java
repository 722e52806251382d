/*
 * On each click it records the offer with OfferTracker, passing true. It then opens the offer's
 * destination with its parameters through DebugLog on the stored activity.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import app.catalog.Offer;
import app.util.DebugLog;

/**
 * Opens an offer when the view is clicked.
 */
public class ShowOfferClickListener implements View.OnClickListener {
	public final Activity activity;
	public final Offer offer;

	public ShowOfferClickListener(Offer offer, Activity activity) {
		this.offer = offer;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		OfferTracker.track(offer, true);
		DebugLog.openOffer(activity, offer.destination, offer.getParams());
	}
}
