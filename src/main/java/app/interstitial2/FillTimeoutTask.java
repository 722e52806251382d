/*
 * Runs when the waterfall has no entries left but some are still in LOADING_TIMEOUT. If the loader
 * still lives and no entry has become current, the request ends as a no-fill.
 */
package app.interstitial2;

import app.internal.task.InterstitialListener;

public class FillTimeoutTask implements Runnable {
    public final InterstitialWaterfallLoader loader;

    public FillTimeoutTask(InterstitialWaterfallLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (!loader.destroyed && loader.queue.current == null) {
            EventLogger.getInstance().logNoFill(loader.placementId);
            loader.destroy();
            loader.listener.onAdFailed(InterstitialListener.LoadError.NO_FILL);
        }
    }
}
