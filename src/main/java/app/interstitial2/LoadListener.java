/*
 * Links one entry loader's events to its waterfall loader and to the request's listener. Load
 * failures are logged and move the waterfall on, and the first successful load becomes current.
 * Display events are forwarded, and the notified flag allows only one terminal report per
 * listener: close, error or show failure.
 */
package app.interstitial2;

import app.events.ResultCode;
import app.events.WaterfallEntry;
import app.internal.task.InterstitialListener;

public class LoadListener implements InterstitialLoader.InterstitialListener {
    /**
     * Set by the first terminal callback; for example, a close arriving after a show failure is
     * not reported a second time.
     */
    public boolean notified;
    /**
     * Recorded by onAdClicked and passed on when the ad closes.
     */
    public boolean clicked;
    public final InterstitialWaterfallLoader loader;
    public final WaterfallEntry entryConfig;

    public LoadListener(InterstitialWaterfallLoader loader, WaterfallEntry entryConfig) {
        this.loader = loader;
        this.entryConfig = entryConfig;
    }

    @Override
    public void onLoadFailed(LoadError loadError) {
        // A NO_FILL from any entry switches entries started later to their retry ad unit ids;
        // other errors leave firstAttempt unchanged.
        if (loadError == LoadError.NO_FILL) {
            loader.firstAttempt = false;
        }
        // After logging, the waterfall moves on; that next call may start another entry, schedule
        // the fill timeout or report a no-fill.
        EventLogger.getInstance().logFailed(loader.placementId, entryConfig.id, loadError);
        InterstitialWaterfallLoader.retryLoad(loader);
    }

    /**
     * The first entry to load becomes the request's current one; the request is reported loaded
     * once.
     */
    @Override
    public void onAdLoaded() {
        if (loader.queue.current != null || loader.destroyed) {
            return;
        }
        // Finds the queued entry loader built from this listener's entry config, compared by
        // reference; if none is queued, current stays null.
        for (InterstitialLoader ad : loader.queue.ads) {
            if (ad.config == entryConfig) {
                loader.queue.current = ad;
            }
        }
        loader.listener.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        loader.listener.onAdDisplayed();
    }

    @Override
    public void onAdClicked() {
        clicked = true;
        loader.listener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        // Destroying before the close report tears down every entry loader of the request, not
        // only this one.
        if (!notified) {
            notified = true;
            loader.destroy();
            loader.listener.onAdClosed(clicked);
        }
    }

    /** The loaded entry could not be opened. */
    @Override
    public void onError(LoadError error) {
        if (!notified) {
            notified = true;
            loader.destroy();
            loader.listener.onAdFailed(InterstitialListener.LoadError.ERROR);
        }
    }

    /** The entry did not confirm opening in time; it stays alive for a late open or close. */
    @Override
    public void onShowFailed(ResultCode result) {
        // Unlike onError, the loader is not destroyed here, so a later open or close from this
        // entry still reaches the listener.
        if (!notified) {
            notified = true;
            loader.listener.onAdFailed(InterstitialListener.LoadError.ERROR);
        }
    }
}
