package app.interstitial2;

import android.util.Log;

import com.appbrain.mediation.AppBrainBannerAdapter;

import app.events.WaterfallEntry;
import app.support.UiThread;

/**
 * Listens to ad load events of banner adapters.
 */
public class BannerAdListener implements AppBrainBannerAdapter.a {
  public final BannerLoader loader;
  public final BannerLoader.BannerEntry entry;
  public final WaterfallEntry config;

  public BannerAdListener(BannerLoader loader, BannerLoader.BannerEntry entry,
      WaterfallEntry config) {
    this.loader = loader;
    this.entry = entry;
    this.config = config;
  }

  /** Called when the banner is clicked. */
  @Override
  public void a() {
    UiThread.assertOnUiThread();
    // Clicks only count once the banner is loaded; clicks in any other state are dropped.
    if (entry.state == BannerLoader.BannerState.LOADED) {
      Log.println(Log.DEBUG, "AppBrain",
          "Mediated banner from " + config.adapterType() + " clicked");
      EventLogger.getInstance().log(loader.placement, "click", "");
      loader.listener.onAdClicked();
    }
  }

  /** Called when the banner is loaded. */
  @Override
  public void c() {
    UiThread.assertOnUiThread();
    // TIMEOUT is accepted here too, so a banner that arrives after its timeout is still used.
    if (entry.state != BannerLoader.BannerState.LOADING
        && entry.state != BannerLoader.BannerState.TIMEOUT) {
      // We've already loaded or timed out, or we're already destroyed.
      return;
    }
    Log.println(Log.DEBUG, "AppBrain",
        "Successfully loaded mediated banner from " + config.adapterType());
    entry.state = BannerLoader.BannerState.LOADED;
    // The state is set to LOADED before cancelLoading, so this entry is spared while its
    // competitors are destroyed.
    loader.cancelLoading();
    EventLogger eventLogger = EventLogger.getInstance();
    eventLogger.log(loader.placement, "loaded", config.adapterType().name());
    eventLogger.log(loader.placement, "impression", "");
    eventLogger.onShown(loader.placement);
    // loadedBanner is set before the listener call, so any loadBanner reached from the listener
    // returns at once.
    loader.loadedBanner = entry.adapter;
    MediationUtil.BannerAdapterWrapper w = entry.adapter;
    loader.listener.bannerLoaded(w.adapter.getView());
    UiThread.handler.postDelayed(loader.refreshTask, loader.refreshIntervalMs);
  }

  /** Called when the banner failed to load. */
  @Override
  public void b(LoadError error) {
    UiThread.assertOnUiThread();
    if (entry.state != BannerLoader.BannerState.LOADING
        && entry.state != BannerLoader.BannerState.TIMEOUT) {
      // We've already failed to load a banner from this adapter, or we've loaded a banner, or
      // we're destroyed.
      return;
    }
    entry.adapter.destroy();
    entry.state = BannerLoader.BannerState.DESTROYED;
    // A NO_FILL from any adapter switches the rest of the waterfall to the retry ad unit ids.
    if (error == LoadError.NO_FILL) {
      loader.usePrimaryUrl = false;
    }
    loader.onLoadFailed(config, error);
  }
}
