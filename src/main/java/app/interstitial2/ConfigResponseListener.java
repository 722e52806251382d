/*
 * Receives the mediation config for a banner loader, stores it in the loader's waterfall and
 * starts loading; a null or empty config is reported through noBannerLoaded instead.
 */
package app.interstitial2;

import app.events.MediationConfig;
import app.support.Callback;

/**
 * Listens for a mediation config response for loading banners.
 */
public class ConfigResponseListener implements Callback {
  public final BannerLoader loader;

  public ConfigResponseListener(BannerLoader loader) {
    this.loader = loader;
  }

  @Override
  public void onResult(Object result) {
    MediationConfig resp = (MediationConfig) result;
    // Checked before the null test, so a destroyed loader reports nothing.
    if (loader.destroyed) {
      return;
    }
    if (resp == null || resp.entryCount() == 0) {
      loader.listener.noBannerLoaded();
      return;
    }
    EventLogger.getInstance().logConfigReceived(loader.placement, resp.id);
    loader.waterfall.setConfig(resp);
    loader.loadBanner();
  }
}
