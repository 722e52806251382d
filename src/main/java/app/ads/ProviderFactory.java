/*
 * Builds AdProvider instances from JSON specs. create reads the type field, maps four built-in
 * names to the nested provider classes, looks any other type up in the registry of
 * ProviderBuilders, then calls configure with the same JSON. A missing or unregistered type, or a
 * JSONException during configure, yields an EmptyProvider. MultiProvider calls back into create
 * for its children.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.internal.task.AdController;
import app.internal.task.AdId;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.appbrain.mediation.AdMobAppBrainBannerAdapter;

import app.support.Constants;
import app.support.DensityUtils;
import app.support.UiThread;

import app.log.DebugLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import vw.SCMView;

/**
 * Creates ad providers using json specs.
 */
public final class ProviderFactory {
  /**
   * A synchronized map, so single get and put calls can come from different threads; iterating
   * over it would still need the map's own lock.
   */
  public static final Map<String, ProviderBuilder> registry = Collections.synchronizedMap(
          new HashMap<String, ProviderBuilder>());

  /**
   * Creates and configures an ad provider from the given configuration.
   */
  public static AdProvider create(Context context, JSONObject config) {
    try {
      // getString throws JSONException when type is absent, which ends in an EmptyProvider.
      String type = config.getString("type");

      final AdProvider provider;
      config.toString();
      if (type.equals("Multi")) {
        provider = new MultiProvider(context);
      } else if (type.equals("mediation")) {
        provider = new ViewProvider(context);
      } else if (type.equals("ad_adapt")) {
        provider = new BannerProvider(context);
      } else if (type.equals("appbrain_banner")) {
        provider = new AppBrainBannerProvider(context);
      } else {
        // Extension point for types that are not built in; the builder only constructs, and
        // configuration still happens below.
        ProviderBuilder pc = registry.get(type);
        if (pc == null) {
          String message = "Tried to get provider config: " + config + " but not registered.";
          return new EmptyProvider(context);
        }
        provider = pc.build(context);
      }
      // configure can throw JSONException, for example for a Multi spec without pw or an AppBrain
      // banner without id; the catch then drops the partly configured provider.
      provider.configure(config);
      return provider;
    } catch (JSONException e) {
      return new EmptyProvider(context);
    }
  }

  /**
   * Provider that never has an ad; create returns it for unknown types and bad specs, so its
   * result is never null.
   */
  public static class EmptyProvider extends AdProvider {
    public EmptyProvider(Context context) {
      super(context);
    }

    @Override
    public void configure(JSONObject config) {
    }

    @Override
    public SCMView.Holder createView(Context context, AdSize adSize, Runnable refreshCallback) {
      return null;
    }
  }

  /**
   * Implemented by classes that can implement ad providers for use in SCMView.
   */
  public interface ProviderBuilder {
    AdProvider build(Context context);
  }

  /**
   * AppBrain banner provider; configure requires an id string, which it parses into an AdId.
   */
  public static class AppBrainBannerProvider extends AdProvider {
    public AdId adId;

    public AppBrainBannerProvider(Context context) {
      super(context);
    }

    @Override
    public void configure(JSONObject config) throws JSONException {
      adId = AdId.parse(config.getString("id"));
    }

    @Override
    public SCMView.Holder createView(Context context, AdSize adSize, Runnable refreshCallback) {
      final Context fcontext = context;
      final AdSize fadSize = adSize;
      // The AdController is built lazily inside getView, so each call to getView creates and loads
      // a new controller.
      return new SCMView.Holder() {
        @Override
        public View getView() {
          AdController v = new AdController(fcontext);
          v.setAdId(adId);
          // A positive requested dimension means the SCMView fixes that size, so the controller
          // fills its parent; 0 (unspecified) lets it size itself responsively. For example,
          // AdSize(320, 0) gives a MATCH_PARENT width and a RESPONSIVE height.
          AdController.SizeMode width = fadSize.width > 0 ? AdController.SizeMode.MATCH_PARENT :
                  AdController.SizeMode.RESPONSIVE;
          AdController.SizeMode height = fadSize.height > 0 ? AdController.SizeMode.MATCH_PARENT :
                  AdController.SizeMode.RESPONSIVE;
          v.setSize(width, height);
          v.loadAd();
          return v;
        }

        @Override
        public void destroy(View view) {
        }

        @Override
        public void pause(View view) {
        }

        @Override
        public void resume(View view) {
        }
      };
    }
  }

  /**
   * Google Mobile Ads banner provider; the ad unit id defaults to an empty string when the spec
   * has none.
   */
  public static class ViewProvider extends AdProvider {
    public String adUnitId;

    public ViewProvider(Context context) {
      super(context);
    }

    @Override
    public void configure(JSONObject config) {
      adUnitId = config.optString("id", "");
    }

    @Override
    public SCMView.Holder createView(Context context, AdSize adSize, Runnable reloadCallback) {
      final Context fcontext = context;
      // AdView is created with the Activity, so a context without one yields no ad.
      final Activity activity = UiThread.findActivity(context);
      if (activity == null) {
        DebugLog.log("ViewProvider context not an activity");
        return null;
      }
      final AdSize fadSize = adSize;
      return new SCMView.Holder() {
        @Override
        public View getView() {
          AdView adView = new AdView(activity);

          adView.setAdUnitId(adUnitId);
          // Uses the requested size only when both dimensions are set, converted with pxToDp
          // because this AdSize constructor takes dp; otherwise the adapter's computed banner size
          // is used.
          com.google.android.gms.ads.AdSize size =
                  fadSize.width > 0 && fadSize.height > 0
                          ? new com.google.android.gms.ads.AdSize(DensityUtils.pxToDp(fadSize.width),
                              DensityUtils.pxToDp(fadSize.height))
                          : AdMobAppBrainBannerAdapter.calcAdSize(fcontext);
          adView.setAdSize(size);
          KeywordHolder keywordHolder = KeywordHolder.INSTANCE;

          AdRequest.Builder builder = new AdRequest.Builder();
          int idForTag = Constants.reserved;
          // Reads the shared keyword set at request time; a null or empty set adds no keywords.
          Set<String> keywords = keywordHolder.keywords.get();
          if (keywords != null && keywords.size() > 0) {
            for (String keyword : keywords) {
              builder.addKeyword(keyword);
            }
          }


          AdRequest request = builder.build();
          adView.loadAd(request);

          return adView;
        }

        // The lifecycle calls act only on AdView instances; any other view passed in is ignored.
        @Override
        public void destroy(View adContentView) {
          if (adContentView instanceof AdView) {
            AdView adView = (AdView) adContentView;
            adView.removeAllViews();
            adView.destroy();
          }
        }

        @Override
        public void resume(View adContentView) {
          if (adContentView instanceof AdView) {
            AdView adView = (AdView) adContentView;
            adView.resume();
          }
        }

        @Override
        public void pause(View adContentView) {
          if (adContentView instanceof AdView) {
            AdView adView = (AdView) adContentView;
            adView.pause();
          }
        }
      };
    }

    @Override
    public int getAdHeight(Context context) {
      // Same adapter-computed height as BannerProvider.
      return AdMobAppBrainBannerAdapter.calcAdSize(context).getHeightInPixels(context);
    }
  }

}
