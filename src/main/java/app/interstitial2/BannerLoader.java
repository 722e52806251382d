package app.interstitial2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.appbrain.mediation.AppBrainAppBrainBannerAdapter;
import com.appbrain.mediation.AppBrainBannerAdapter;

import app.core.SettingsStore;
import app.events.AdapterType;
import app.events.WaterfallEntry;
import app.internal.task.AdId;
import app.support.UiThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads banners through the mediation waterfall. When one banner is loaded, it stops loading the
 * other banners.
 */
public class BannerLoader {
  public final Context context;
  public final AdId adId;
  public final String placement;
  public final BannerListener listener;
  /**
   * Once a banner is loaded, it is stored here.
   */
  public MediationUtil.BannerAdapterWrapper loadedBanner;

  public boolean destroyed;
  /**
   * Set to true if a refill was already scheduled.
   */
  public boolean scheduledRefill;

  public final Waterfall waterfall = new Waterfall();
  /**
   * The list of banners that are in the process of loading.
   */
  public final List<BannerEntry> entries = new ArrayList<BannerEntry>();

  /**
   * Both values come from settings, with defaults of 5000 ms for a load timeout and 60000 ms for
   * refresh.
   */
  public final long loadTimeoutMs;
  public final long refreshIntervalMs;

  /**
   * Cleared as soon as one of the adapters returns the no-fill error; from then on the primary
   * url of a config is used when it has one.
   */
  public boolean usePrimaryUrl = true;

  public interface BannerListener {
    /** Called when a banner is loaded, or with null when no banner could get loaded. */
    void bannerLoaded(View view);

    /** Called when no mediation config was received. */
    void noBannerLoaded();

    /** Called when the loaded banner should be refreshed. */
    void releaseAndRefill();

    /** Called when the loaded banner is clicked. */
    void onAdClicked();
  }

  public enum BannerState {
    LOADING,
    /** The load timed out, but didn't actually fail. We might thus cancel later. */
    TIMEOUT,
    LOADED,
    DESTROYED
  }

  public static class BannerEntry {
    public final MediationUtil.BannerAdapterWrapper adapter;
    public BannerState state = BannerState.LOADING;

    public BannerEntry(MediationUtil.BannerAdapterWrapper adapter) {
      this.adapter = adapter;
    }
  }

  public BannerLoader(Context context, AdId adId, String placement, BannerListener listener) {
    this.context = context;
    this.adId = adId;
    this.placement = placement;
    this.listener = listener;
    SettingsStore store = SettingsStore.getInstance();
    loadTimeoutMs = store.getLong("medbaloti", 5000);
    refreshIntervalMs = store.getLong("medbarefti", 60000);
  }

  /**
   * Loads a new banner using the Waterfall, if no banner is currently loaded.
   */
  public final void loadBanner() {
    // Only one adapter may be loading at a time. A timed-out entry does not block here, so the
    // waterfall moves on while that adapter may still finish.
    if (loadedBanner != null) {
      return;
    }
    for (BannerEntry e : entries) {
      if (e.state == BannerState.LOADING) {
        return;
      }
    }

    WaterfallEntry mc = waterfall.next();
    // With the waterfall used up, a TIMEOUT entry may still succeed, so the final null result is
    // delayed instead of reported now. scheduledRefill makes sure at most one retry task is ever
    // posted.
    if (mc == null) {
      boolean foundTimeout = false;
      for (BannerEntry e : entries) {
        if (e.state == BannerState.TIMEOUT) {
          foundTimeout = true;
          break;
        }
      }
      if (foundTimeout) {
        // A timed out banner may still load, so only report the missing banner after a delay.
        if (!scheduledRefill) {
          scheduledRefill = true;
          long bannerRefillTimeoutMs = SettingsStore.getInstance().getLong("medbawati", 5000);
          UiThread.handler.postDelayed(new BannerRetryTask(this), bannerRefillTimeoutMs);
        }
        return;
      }
      EventLogger.getInstance().logNoFill(placement);
      listener.bannerLoaded(null);
      return;
    }
    Log.println(Log.DEBUG, "AppBrain", "Loading mediated banner from " + mc.adapterType());

    final MediationUtil.BannerAdapterWrapper adapter;
    // An unmediated config, or a mediator with no adapter available, is treated as a failed step
    // and the waterfall moves on.
    if (mc.hasAdapterType()) {
      adapter = createAdapter(mc.adapterType());
    } else {
      adapter = null;
    }
    if (adapter == null) {
      onLoadFailed(mc, LoadError.ADAPTER_NOT_FOUND);
      return;
    }

    final WaterfallEntry config = mc;
    final String url;
    if (!usePrimaryUrl && config.hasRetryAdUnitId()) {
      url = config.retryAdUnitId;
    } else {
      url = config.adUnitId;
    }
    final BannerEntry entry = new BannerEntry(adapter);
    // The entry is added before loadBanner on the adapter, so a callback fired synchronously from
    // inside that call already finds it in entries.
    entries.add(entry);
    boolean adapterDoesLoad = false;
    try {
      adapterDoesLoad = adapter.adapter.loadBanner(context, url,
          new BannerAdListener(this, entry, config));
    } catch (Throwable t) {
      Log.println(Log.INFO, "AppBrain", "Error creating banner: " + adapter.adType + ", " + t);
    }
    // A false return and a throw are handled the same way: destroy the entry, then try the next
    // config.
    if (!adapterDoesLoad) {
      entry.adapter.destroy();
      entry.state = BannerState.DESTROYED;
      onLoadFailed(config, LoadError.ERROR);
      return;
    }
    Runnable timeoutRunnable = new Runnable() {
      @Override
      public void run() {
        // Only a still-loading entry is marked TIMEOUT. A later success can still be accepted, but
        // the waterfall goes ahead now.
        if (entry.state == BannerState.LOADING) {
          entry.state = BannerState.TIMEOUT;
          onLoadFailed(config, LoadError.TIMEOUT);
        }
      }
    };
    UiThread.handler.postDelayed(timeoutRunnable, loadTimeoutMs);
  }

  private static MediationUtil.BannerAdapterWrapper createAdapter(AdapterType type) {
    AppBrainBannerAdapter adapter = null;
    String className;
    switch (type) {
      case NONE:
        break;
      case APPBRAIN:
        adapter = new AppBrainAppBrainBannerAdapter();
        break;
      case ADMOB:
        className = "com.appbrain.mediation.AdMobAppBrainBannerAdapter";
        adapter = MediationUtil.createInstance(className);
        break;
      case FACEBOOK:
        className = "com.appbrain.facebook.FacebookAppBrainBannerAdapter";
        adapter = MediationUtil.createInstance(className);
        break;
      case MOPUB:
        className = "com.appbrain.mopub.MoPubAppBrainBannerAdapter";
        adapter = MediationUtil.createInstance(className);
        break;
      case INMOBI:
        className = "com.appbrain.inmobi.InMobiAppBrainBannerAdapter";
        adapter = MediationUtil.createInstance(className);
        break;
    }
    if (adapter != null) {
      return new MediationUtil.BannerAdapterWrapper(adapter, type);
    }
    return null;
  }

  /**
   * This recurses into loadBanner, so every failure moves on to the next config until one loads or
   * the waterfall is empty.
   */
  public final void onLoadFailed(WaterfallEntry config, LoadError error) {
    Log.println(Log.DEBUG, "AppBrain", "Failed to load mediated banner from "
        + config.adapterType() + ": " + error);
    EventLogger.getInstance().logFailed(placement, config.id, error);
    loadBanner();
  }

  /**
   * Cancels the loading of all currently loading banners.
   */
  public final void cancelLoading() {
    // Destroys only entries that are still pending, so the LOADED entry keeps its adapter.
    // Clearing the list afterwards lets future loads begin.
    for (BannerEntry e : entries) {
      if (e.state == BannerState.LOADING || e.state == BannerState.TIMEOUT) {
        e.adapter.destroy();
        e.state = BannerState.DESTROYED;
      }
    }
    entries.clear();
  }

  public static final String TAG_KEY = "c";
  /**
   * Asks the listener to refresh the banner, unless this loader was destroyed.
   */
  public final Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      if (!destroyed) {
        listener.releaseAndRefill();
      }
    }
  };
}
