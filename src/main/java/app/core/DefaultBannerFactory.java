/*
 * Builds the SDK's own banner view for a requested pixel size, and returns none when getSize rates
 * the size INVALID. A click on the banner or its button builds an interstitial request for the
 * configured ad id and mediation name, shows it through AdDialogFragment over the activity found
 * from the context, and then reports the click to the config. A VERTICAL size gets the stacked
 * fallback renderer, and every other valid size gets a list renderer.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.catalog.SkipReason;
import app.internal.task.AdConfigBuilder;
import app.support.UiThread;

/**
 * The SDK's built-in banner, shown when no ad is fetched: it offers more apps, and a click opens
 * the offer wall.
 */
public class DefaultBannerFactory extends BannerFactory {
    public final Context context;
    public final BannerConfig config;

    public DefaultBannerFactory(Context context, BannerConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public BannerHandle createBanner(int width, int height) {
        BannerSize size = getSize(width, height);
        if (size == BannerSize.INVALID) {
            return null;
        }
        BannerRenderers.Layout layout = new BannerRenderers.Layout("More apps for you",
                "Free apps picked for you", "Show", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdConfigBuilder builder = new AdConfigBuilder();
                        builder.adId = config.adId;
                        builder.setMediationName(config.mediationName);
                        Activity activity = UiThread.findActivity(context);
                        AdDialogFragment.showRequest(activity, new AdDialogFragment.Request(
                                new InterstitialOptions(builder), SkipReason.BANNER));
                        config.onBannerClick();
                    }
                });
        // A size hint past the end of STYLES picks the last style: with three styles, a hint of 5
        // gives index 2.
        int style = Math.min(config.sizeHint, BannerRenderers.STYLES.length - 1);
        // No image address is passed, since neither renderer chosen below draws an image.
        BannerRenderers.Request request = new BannerRenderers.Request(layout, "",
                BannerRenderers.STYLES[style], width, height);
        BannerRenderers.BannerRendererType renderer = size == BannerSize.VERTICAL
                ? BannerRenderers.FALLBACK : new BannerRendererTypes.ListRenderer();
        return new BannerHandle(renderer.createView(context, request), "default");
    }
}
