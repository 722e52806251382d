/*
 * Drives a mediated banner inside a host container. loadBanner creates a BannerLoader and requests
 * its mediation config. The listener then places the loaded view in the host, switches to the
 * SDK's own banner, or reloads, and destroyBanner tears the loader down. Attach and resume load a
 * banner when none exists, while pause and resume are forwarded to the loaded adapter. The
 * container is always cast to AdController.BannerHost, and noBannerLoaded casts options to
 * OwnerBinding.
 */
package app.core;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.catalog.AdProto;
import app.interstitial2.BannerLoader;
import app.interstitial2.ConfigResponseListener;
import app.interstitial2.MediationConfigCache;
import app.interstitial2.EventLogger;
import app.interstitial2.MediationUtil.BannerAdapterWrapper;
import app.internal.task.AdController;
import app.internal.task.AdId;
import app.internal.task.OwnerBinding;
import app.util.text.TextHelper;

public class MediatedBannerController implements BannerLifecycle {
    public final BannerContainer container;
    public final BannerConfig callback;
    public final BannerOptions options;
    /**
     * The current loader, null when there is none. loadBanner creates a new one only while this is
     * null.
     */
    public BannerLoader banner;

    // Last measured size, used again when the container later measures as zero.
    public int savedWidth, savedHeight;

    public final BannerLoader.BannerListener loadListener = new BannerLoader.BannerListener() {
        @Override
        public void bannerLoaded(View view) {
            final boolean loaded;
            // A null view counts as a failed load: the loader is destroyed and the callback gets
            // false.
            if (view == null) {
                destroyBanner();
                loaded = false;
            } else {
                ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
                // The view keeps its own layout params when it has any. Otherwise it fills the
                // width with wrap-content height, and gravity centers it in the frame.
                FrameLayout.LayoutParams layoutParams =
                        viewLayoutParams == null
                                       ? new FrameLayout.LayoutParams(
                                               ViewGroup.LayoutParams.MATCH_PARENT,
                                               ViewGroup.LayoutParams.WRAP_CONTENT)
                                       : new FrameLayout.LayoutParams(viewLayoutParams);
                layoutParams.gravity = Gravity.CENTER;
                AdController.BannerHost host = (AdController.BannerHost) container;
                // Clearing the host first leaves the new banner as its only child.
                host.controller.removeAllViews();
                host.controller.addView(view, layoutParams);
                loaded = true;
            }
            callback.onResult(loaded);
        }

        /** No mediation config for the ad id: the SDK's own banner shows instead. */
        @Override
        public void noBannerLoaded() {
            destroyBanner();
            ((OwnerBinding) options).owner.showOwnBanner();
        }

        @Override
        public void releaseAndRefill() {
            // destroyBanner sets banner to null, so loadBanner then starts a fresh loader,
            // provided the host is attached and its controller not destroyed.
            destroyBanner();
            loadBanner();
        }

        @Override
        public void onAdClicked() {
            callback.onBannerClick();
        }
    };

    public MediatedBannerController(BannerContainer container,
            BannerConfig callback,
            BannerOptions options) {
        this.container = container;
        this.callback = callback;
        this.options = options;
    }

    @Override
    public void onAttach() {
        loadBanner();
    }

    @Override
    public void loadAd() {
        // false means no new load was started. Either the host is detached or destroyed with no
        // banner, which reports false, or a banner already exists. An existing banner reports true
        // once loaded, and one still loading reports nothing here.
        if (!loadBanner()) {
            if (banner == null) {
                callback.onResult(false);
            } else if (banner.loadedBanner != null) {
                callback.onResult(true);
            }
        }
    }

    @Override
    public void pause() {
        // Only a loaded adapter is paused. An exception from it is logged at INFO and not
        // rethrown.
        if (banner != null && banner.loadedBanner != null) {
            // The message is built but not logged.
            TextHelper.newBuilder("Pausing banner: ")
                    .append(banner.loadedBanner).toString();
            BannerAdapterWrapper loadedBanner = banner.loadedBanner;
            try {
                loadedBanner.adapter.onPause();
            } catch (Throwable e) {
                Log.println(Log.INFO, "AppBrain",
                        TextHelper.newBuilder("Error pausing banner: ").append(loadedBanner.adType)
                                .append(", ").append(e).toString());
            }
        }
    }

    @Override
    public void resume() {
        // loadBanner runs first, so a banner dropped while the host was detached is recreated
        // before the resume is forwarded.
        loadBanner();
        if (banner != null && banner.loadedBanner != null) {
            // The message is built but not logged.
            TextHelper.newBuilder("Resuming banner: ")
                    .append(banner.loadedBanner).toString();
            BannerAdapterWrapper loadedBanner = banner.loadedBanner;
            try {
                loadedBanner.adapter.onResume();
            } catch (Throwable e) {
                Log.println(Log.INFO, "AppBrain",
                        TextHelper.newBuilder("Error resuming banner: ").append(loadedBanner.adType)
                                .append(", ").append(e).toString());
            }
        }
    }

    /**
     * When banner is null nothing happens, so a second call does nothing.
     */
    public final void destroyBanner() {
        if (banner != null) {
            if (banner.loadedBanner != null) {
                // The message is built but not logged.
                TextHelper.newBuilder("Destroying banner: ")
                        .append(banner.loadedBanner).toString();
                banner.loadedBanner.destroy();
                EventLogger.getInstance().log(banner.placement, "destroyed", "");
            }
            // Loading is cancelled and the loader marked destroyed before the reference is dropped
            // and the host content cleared.
            banner.cancelLoading();
            banner.destroyed = true;
            banner = null;
            ((AdController.BannerHost) container).setContent(null, null);
        }
    }

    /**
     * Returns true only when a new loader was created and its config fetch started. A detached
     * host destroys any current banner instead.
     */
    public final boolean loadBanner() {
        AdController.BannerHost bannerHost = (AdController.BannerHost) container;
        if (!bannerHost.isAttached()) {
            destroyBanner();
        } else if (banner == null && !bannerHost.controller.destroyed) {
            // Destroyed controller should not load ads

            Context ctx = bannerHost.getContext();
            AdId adId = callback.adId;
            BannerLoader.BannerListener listener = loadListener;

            String placement = EventLogger.getInstance().getPlacementId(adId, AdProto.AdType.BANNER);
            BannerLoader controller = new BannerLoader(ctx, adId, placement, listener);

            // Fetch config and start loading ad
            if (MediationConfigCache.instance == null) {
                // The shared config cache is created on first use.
                MediationConfigCache.instance =
                        new MediationConfigCache();
            }
            MediationConfigCache.instance.fetchConfig(controller.adId,
                    AdProto.AdType.BANNER, new ConfigResponseListener(controller));

            // The loader is stored as the current banner. Its results come back through
            // loadListener.
            banner = controller;
            return true;
        }
        return false;
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        final AdController.BannerHost host = (AdController.BannerHost) container;

        // The first pass uses the specs as given.
        AdController.measureBase(host.controller, widthMeasureSpec, heightMeasureSpec);

        // If the container measured zero but an earlier pass had a size, measure again at that
        // earlier size.
        boolean useSavedWidth =
                host.getHostWidth() == 0 && savedWidth > 0;
        boolean useSavedHeight =
                host.getHostHeight() == 0 && savedHeight > 0;
        if (useSavedWidth || useSavedHeight) {
            if (useSavedWidth) {
                widthMeasureSpec =
                        View.MeasureSpec.makeMeasureSpec(savedWidth, View.MeasureSpec.EXACTLY);
            }
            if (useSavedHeight) {
                heightMeasureSpec =
                        View.MeasureSpec.makeMeasureSpec(savedHeight, View.MeasureSpec.EXACTLY);
            }
            AdController.measureBase(host.controller, widthMeasureSpec, heightMeasureSpec);
        }
        // The size is saved after the optional second pass, so the next zero pass reuses it.
        savedWidth = host.getHostWidth();
        savedHeight = host.getHostHeight();
    }

    public interface BannerOptions {
    }
}
