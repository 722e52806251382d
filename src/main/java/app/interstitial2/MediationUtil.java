package app.interstitial2;

import android.util.Log;

import app.catalog.AdProto;
import app.catalog.AdProto.AdType;
import app.events.AdapterType;
import app.internal.task.AdId;

import com.appbrain.mediation.AppBrainBannerAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;

/**
 * Class containing some small utility functions that are used by the mediation classes.
 */
public final class MediationUtil {
  public static final int NONE = 0;

  /**
   * An interstitial ad adapter together with the mediator type it belongs to.
   */
  public static class InterstitialAdapterWrapper {

    public final AppBrainInterstitialAdapter adapter;
    public final AdapterType adType;

    public InterstitialAdapterWrapper(AppBrainInterstitialAdapter adapter, AdapterType adType) {
      this.adapter = adapter;
      this.adType = adType;
    }
  }

  /**
   * A banner ad adapter together with the mediator type it belongs to. Exceptions thrown while
   * destroying the adapter are caught.
   */
  public static class BannerAdapterWrapper {

    public final AppBrainBannerAdapter adapter;
    public final AdapterType adType;

    public BannerAdapterWrapper(AppBrainBannerAdapter adapter, AdapterType adType) {
      this.adapter = adapter;
      this.adType = adType;
    }

    /**
     * Adapter code may throw anything, so Throwable is caught to keep one bad adapter from
     * breaking teardown of the rest.
     */
    public void destroy() {
      try {
        adapter.onDestroy();
      } catch (Throwable t) {
        Log.println(Log.INFO, "AppBrain", "Error destroying banner: " + adType + ", " + t);
      }
    }

    @Override
    public String toString() {
      return adType + " adapter (safely wrapped)";
    }
  }

  /**
   * Converts a AdId to a proto.
   *
   * @return The proto, or null if this AdId can't be converted.
   */
  public static AdProto toProto(AdId id, AdType type) {
    // Only interstitial and banner types can be allowed, and each is checked against its own flag
    // on the id. Any other type always gives null.
    boolean isValidAdId;
    switch (type) {
      case INTERSTITIAL:
        isValidAdId = id.isInterstitialAllowed();
        break;
      case BANNER:
        isValidAdId = id.isBannerAllowed();
        break;
      default:
        isValidAdId = false;
        break;
    }
    if (!isValidAdId) {
      return null;
    }
    AdProto.Builder adProtoBld = AdProto.newBuilder().setType(type).setId(id.getId());
    return adProtoBld.build();
  }

  /** Creates an instance of a class. Returns null if not found. */
  @SuppressWarnings("unchecked")
  public static <T> T createInstance(String clsName) {
    try {
      return (T) Class.forName(clsName).newInstance();
    } catch (Throwable t) {
      Log.println(Log.INFO, "AppBrain", "Could not create " + clsName + ", " + t);
      return null;
    }
  }
}
