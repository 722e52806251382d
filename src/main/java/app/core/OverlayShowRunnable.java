package app.core;

/**
 * Shows the overlay on the given activity.
 */
public final class OverlayShowRunnable implements Runnable {
	public final Settings.LifecycleCallbacks activity;

	public OverlayShowRunnable(Settings.LifecycleCallbacks activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Runs on the UI thread via runOnUiThread and shows the overlay for the wrapped callback's
		// activity.
		OverlayHelper.showOverlay(activity.activity);
	}
}
