/*
 * Finishes the activity it was built with whenever the interstitial closes; the clicked flag is
 * ignored.
 */
package app.core;

import android.app.Activity;

import app.interstitial.InterstitialManager;

/**
 * When an interstitial closes, automatically closes the activity.
 */
public final class FinishCallback implements InterstitialManager.CloseListener {
	public final Activity activity;

	public FinishCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClosed(boolean clicked) {
		activity.finish();
	}
}
