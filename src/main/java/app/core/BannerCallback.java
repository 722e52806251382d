/*
 * Turns an ad fetch result into a banner factory and passes it to the wrapped callback. A response
 * with a summary is shown as HTML in a configured WebView, with a JavaScript bridge and a click
 * URL. Otherwise one ad is picked by weight and drawn by one of four native renderers. The wrapped
 * callback is called at the end of onResult. It gets null when the result is null, no WebView
 * could be created, or no ad was selected.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import app.support.Callback;
import app.support.RandomUtil;
import app.support.UiThread;
import app.support.WebViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BannerCallback implements Callback {
    public final Callback callback;
    public final Context context;
    public final BannerConfig config;

    public BannerCallback(Callback callback, Context context, BannerConfig config) {
        this.callback = callback;
        this.context = context;
        this.config = config;
    }

    @Override
    public void onResult(Object arg) {
        // The argument must be an AdFetcher.AdResult, or the cast throws ClassCastException.
        AdFetcher.AdResult adResult = (AdFetcher.AdResult) arg;
        BannerFactory result = null;
        if (adResult != null) {
            if (adResult.response.hasSummary()) {
                WebView adView = WebViewFactory.create(context);
                if (adView != null) {
                    WebViewFactory.configure(adView);
                    adView.loadData(adResult.response.summary, "text/html", "UTF-8");
                    adView.addJavascriptInterface(new OfferWallBridge(
                            UiThread.findActivity(context),
                            false,
                            new BannerListener(config, context),
                            config.adId), "appbrain");
                    UrlParamsBuilder.Builder builder = new UrlParamsBuilder.Builder();
                    // The ad id and encoded params go into the query only when the config has an
                    // ad id; otherwise the builder adds nothing from the config.
                    if (config.adId != null) {
                        builder.setAdId(config.adId.id);
                        builder.setEncodedParams(AdPresenter.encodeParams(config.params));
                    }
                    String extraParams = builder.toString();
                    String url = adResult.response.getTitle() + extraParams + "&html=1";
                    result = new WebViewBannerFactory(adView, url);
                }
            } else {
                BannerAd bestAd = null;
                // A negative index means no ad could be chosen, so result stays null.
                int index = adResult.selectWeightedIndex();
                if (index >= 0) {
                    bestAd = new BannerAd(adResult.response, index);
                }
                if (bestAd != null) {
                    int rendererIndex = config.rendererIndex;
                    // An ad with an empty landing URL cannot use the renderers listed in
                    // requiresText. binarySearch relies on that array being sorted.
                    boolean canUseHtml = !TextUtils.isEmpty(bestAd.landingUrl);
                    // An index outside 0..3, or one needing a landing URL the ad lacks, is
                    // replaced by a random allowed index. Example: with no landing URL and
                    // requiresText holding {1, 2}, the list is [0, 3] and one of those is picked.
                    if (rendererIndex < 0 || rendererIndex >= 4
                            || (!canUseHtml && Arrays.binarySearch(
                            BannerRendererTypes.requiresText, rendererIndex) >= 0)) {
                        // Create list of allowed renderers
                        List<Integer> allowedRenderers = new ArrayList<Integer>();
                        for (int i = 0; i < 4; i++) {
                            if (canUseHtml || Arrays.binarySearch(
                                    BannerRendererTypes.requiresText, i) < 0) {
                                allowedRenderers.add(i);
                            }
                        }
                        // Randomly pick one from the allowed renderers.
                        rendererIndex = allowedRenderers.get(RandomUtil.nextBounded(
                                allowedRenderers.size()));
                    }
                    BannerRendererTypes.BannerRenderer renderer;
                    // After the fallback the index is always 0 to 3, so the default branch is not
                    // reached.
                    switch (rendererIndex) {
                        case 0:
                            renderer = new BannerRendererTypes.DefaultRenderer();
                            break;
                        case 1:
                            renderer = new BannerRendererTypes.ListRenderer();
                            break;
                        case 2:
                            renderer = new BannerRendererTypes.GridRenderer();
                            break;
                        case 3:
                            renderer = new BannerRendererTypes.SingleAppRenderer();
                            break;
                        default:
                            throw new IllegalStateException("Invalid index for SingleAppBannerRenderer: " + rendererIndex);
                    }
                    // Renderers that don't support a size hint get 0 instead of the configured
                    // hint.
                    int sizeHint = renderer.supportsSizeHint ? config.sizeHint : 0;
                    result = new BannerViewFactory(context, rendererIndex, sizeHint, renderer,
                            config, bestAd, false);
                }
            }
        }
        callback.onResult(result);
    }
}
