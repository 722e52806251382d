package app.core;

/**
 * Shows the overlay on the given activity.
 */
public final class OverlayShowRunnable implements Runnable {
	public final Settings.LifecycleCallbacks callbacks;

	public OverlayShowRunnable(Settings.LifecycleCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public final void run() {
		// Runs on the UI thread via runOnUiThread and shows the overlay for the wrapped callback's
		// activity.
		OverlayHelper.showOverlay(callbacks.activity);
	}
}
