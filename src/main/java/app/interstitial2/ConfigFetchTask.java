/*
 * Starts one interstitial request by asking the shared config cache, which is created on first
 * use, for the placement's interstitial mediation config. The answer goes to a response handler
 * bound to the same loader.
 */
package app.interstitial2;

import app.catalog.AdProto;

public class ConfigFetchTask implements Runnable {
    public final InterstitialWaterfallLoader loader;

    public ConfigFetchTask(InterstitialWaterfallLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        InterstitialWaterfallLoader loader = this.loader;
        String message = "Interstitial request for: " + loader.placement;
        if (MediationConfigCache.instance == null) {
            MediationConfigCache.instance = new MediationConfigCache();
        }
        MediationConfigCache.instance.fetchConfig(loader.placement, AdProto.AdType.INTERSTITIAL,
                new ConfigResponseHandler(loader));
    }
}
