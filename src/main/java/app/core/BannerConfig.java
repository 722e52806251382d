package app.core;

import app.internal.task.AdConfigBuilder;
import app.internal.task.AdController.SizeMode;
import app.internal.task.AdId;
import app.internal.task.ResultListener;
import app.support.UiThread;

/**
 * A banner view's settings as its controller uses them, built from the view's Builder, and the
 * reports back to the view's listener: the result of an ad request, and clicks.
 */
public class BannerConfig {
    public final AdId adId;
    public final SizeMode widthMode;
    public final SizeMode heightMode;
    /** The native renderer (a position in BannerRendererTypes.TYPES), or -1 for any. */
    public final int rendererIndex;
    /** The native banner's style (a position in BannerRendererTypes.MODES). */
    public final int sizeHint;
    /** Sent with the ad request as its ad unit: theme, layout and alignment of the HTML banner. */
    public final String adOptions;
    /** The name the banner is counted under, and whether it is a mediation name. */
    public final String placement;
    public final String mediationName;
    public final String params;
    public final AdConfigBuilder.DisplayMode orientation = AdConfigBuilder.DisplayMode.DIALOG;
    /** The banner is itself loaded by the mediation waterfall, as its built-in network. */
    public final boolean mediated;
    public final ResultListener listener;

    public BannerConfig(Builder builder) {
        adId = builder.adId;
        widthMode = builder.widthMode;
        heightMode = builder.heightMode;
        rendererIndex = builder.rendererIndex;
        // An unset hint (-1) or any negative hint becomes 0, the first style.
        sizeHint = Math.max(builder.sizeHint, 0);
        // Each unset value (-1) becomes 0. For example theme 2, layout unset and alignment 1 give
        // "2_0_1".
        adOptions = Math.max(builder.theme, 0) + "_" + Math.max(builder.layout, 0) + "_"
                + Math.max(builder.alignment, 0);
        placement = builder.name;
        // placement and params always hold the name. mediationName holds it only when it is
        // flagged as a mediation name.
        mediationName = builder.isMediationName ? builder.name : null;
        params = builder.name;
        mediated = builder.mediated;
        listener = builder.listener;
    }

    /** The value as a position in a list of count entries, or -1 when it is not one. */
    public static int toIndex(int value, int count) {
        // With 3 entries, toIndex(2, 3) is 2 and toIndex(3, 3) is -1.
        return value >= 0 && value < count ? value : -1;
    }

    /** Tells the listener, on the UI thread, whether the request gave a banner. */
    public void onResult(final boolean loaded) {
        if (listener != null) {
            // The listener is called on the UI thread. With no listener, nothing happens.
            UiThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(loaded);
                }
            });
        }
    }

    /** Tells the listener that the banner was clicked. */
    public void onBannerClick() {
        if (listener != null) {
            // This is called on the caller's thread and not posted to the UI thread.
            listener.onReady();
        }
    }

    /** The settings a banner view collects through its setters. */
    public static class Builder {
        public AdId adId;
        public SizeMode widthMode = SizeMode.STANDARD;
        public SizeMode heightMode = SizeMode.STANDARD;
        public int rendererIndex = -1;
        public int sizeHint = -1;
        public int theme = -1;
        public int layout = -1;
        public int alignment = -1;
        public boolean isMediationName;
        public String name;
        public ResultListener listener;
        /** The view's flag: it is loaded by the mediation waterfall; set before building. */
        public boolean mediated;

        public void setAdId(AdId adId) {
            this.adId = adId;
        }

        public BannerConfig build() {
            return new BannerConfig(this);
        }
    }
}
