/*
 * Decides whether a loader's waterfall can start once its mediation config arrives. A usable
 * config is logged, installed in the waterfall, and its first entry is loaded.
 */
package app.interstitial2;

import app.events.MediationConfig;
import app.internal.task.InterstitialListener;
import app.support.Callback;
import app.util.text.TextHelper;

public class ConfigResponseHandler implements Callback<MediationConfig> {
    public final InterstitialWaterfallLoader loader;

    public ConfigResponseHandler(InterstitialWaterfallLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResult(MediationConfig config) {
        // The loader may have been torn down while the fetch was pending, for example by its
        // activity being destroyed, so a late answer is dropped.
        if (loader.destroyed) {
            return;
        }
        // A missing or empty config ends the request as a no-fill.
        if (config == null || config.entryCount() == 0) {
            TextHelper.newBuilder("No mediation config response: ")
                    .append(loader.placement).append(", ").append(config).toString();
            // The loader is destroyed before the listener hears the failure, so entry callbacks
            // arriving later see destroyed set.
            loader.destroy();
            loader.listener.onAdFailed(InterstitialListener.LoadError.NO_FILL);
            return;
        }
        EventLogger.getInstance().logConfigReceived(loader.placementId, config.id);
        // The config must be installed before loadNext, which pulls entries from this waterfall.
        loader.waterfall.setConfig(config);
        loader.loadNext();
    }
}
