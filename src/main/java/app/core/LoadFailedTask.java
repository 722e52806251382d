package app.core;

import app.internal.task.InterstitialListener;

/**
 * Tells a controller's listener, on the UI thread, that the local load was refused: no ad to show.
 */
public class LoadFailedTask implements Runnable {
    public final InterstitialController controller;

    public LoadFailedTask(InterstitialController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The refusal is reported as NO_FILL, the same answer as when no ad is available.
        controller.listener.onAdFailed(InterstitialListener.LoadError.NO_FILL);
    }
}
