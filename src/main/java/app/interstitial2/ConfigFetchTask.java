package app.interstitial2;

import app.catalog.AdProto;

/**
 * Kicks off a request by fetching the mediation config for the placement, creating the shared
 * cache lazily.
 */
public class ConfigFetchTask implements Runnable {
    public final InterstitialLoader2 loader;

    public ConfigFetchTask(InterstitialLoader2 loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        InterstitialLoader2 loader = this.loader;
        String message = "Interstitial request for: " + loader.placement;
        if (MediationConfigCache.instance == null) {
            MediationConfigCache.instance = new MediationConfigCache();
        }
        MediationConfigCache.instance.fetchConfig(loader.placement, AdProto.AdType.INTERSTITIAL,
                new ConfigResponseHandler(loader));
    }
}
