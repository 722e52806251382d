package app.interstitial2;

import app.events.WaterfallEntry;

/**
 * Receives one waterfall entry's load result; every failure moves on to the next entry.
 */
public class LoadListener implements InterstitialLoader.Listener {
    public boolean notified;
    public final InterstitialLoader2 loader;
    public final WaterfallEntry entryConfig;

    public LoadListener(InterstitialLoader2 loader, WaterfallEntry entryConfig) {
        this.loader = loader;
        this.entryConfig = entryConfig;
    }

    @Override
    public void onLoadFailed(LoadError loadError) {
        // Only NO_FILL switches later entries to their retry ad unit id.
        if (loadError == LoadError.NO_FILL) {
            loader.firstAttempt = false;
        }
        EventLogger.getInstance().logFailed(loader.placementId, entryConfig.id, loadError);
        InterstitialLoader2.retryLoad(loader);
    }
}
