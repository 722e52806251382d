/*
 * Drives one banner slot inside a host view. It decides whether a banner may be shown, gets a
 * BannerFactory, sizes the slot and hands the factory's view to the host. loadAd makes a Boolean
 * decision from edit mode, the WebView setting, the install source or a background sampling task.
 * A true result either builds a DefaultBannerFactory directly or, on a random draw, fetches one
 * through AdFetcher and receives it in bannerHandler. measure computes pixel sizes and posts
 * layoutRunnable, which copies the host's size and rebuilds the banner when it changed. Every load
 * path ends in finishLoad, which reports to config and clears the loading flag.
 */
package app.core;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import app.internal.task.AdController;
import app.internal.task.AdController.BannerHost;
import app.internal.task.AdController.SizeMode;
import app.internal.task.AdId;
import app.support.AppMeta;
import app.support.Callback;
import app.support.DensityUtils;
import app.support.UiThread;
import app.catalog.SkipReason;
import app.log.DebugLog;

import java.util.Collection;
import java.util.Objects;

public class BannerController implements BannerLifecycle {
    /**
     * Receives the factory on the fetch path. A null result falls back to a DefaultBannerFactory
     * built on the host context. Then, as on the direct paths in loadAd, it rebuilds the banner
     * and calls finishLoad, which releases the loading flag.
     */
    public final Callback<BannerFactory> bannerHandler = new Callback<BannerFactory>() {
        @Override
        public void onResult(BannerFactory arg) {
            BannerFactory value = arg;
            if (value == null) {
                Objects.requireNonNull(config);
                Context ctx = ((BannerHost) listener).getContext();
                value = new DefaultBannerFactory(ctx, config);
            }
            banner = value;
            updateBanner();
            finishLoad();
        }
    };

    public final BannerContainer listener;
    public final BannerConfig config;
    public int width;
    public int height;
    /**
     * Current banner instance from createBanner; null when there is no factory or the factory
     * returned none.
     */
    public BannerFactory.BannerHandle bannerHandle;
    public BannerFactory banner;
    /**
     * loading blocks overlapping loadAd calls; initialized marks that the show decision has
     * started, so later loads skip straight to finishLoad.
     */
    public boolean loading;
    public boolean initialized;
    /**
     * Set once the impression has been reported; nothing in this class clears it, so the report
     * happens at most once here.
     */
    public boolean impressionLogged;

    /**
     * Posted from measure so the size copy and impression check run later on the controller's
     * queue, not inside the measure call.
     */
    public final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            updateSize();
            logImpression();
        }
    };

    /**
     * Reports only when a handle exists and the host is showing and not in edit mode. It is called
     * from finishLoad, onAttach and layoutRunnable, so whichever comes last once the banner exists
     * sends the single report, using the handle's tag as session id.
     */
    public final void logImpression() {
        if (!impressionLogged && banner != null && bannerHandle != null
                && ((BannerHost) listener).isShowing() && !((BannerHost) listener).isEditMode()) {
            impressionLogged = true;
            String adsessionId = bannerHandle.tag;
            UrlParamsBuilder.instance.report(adsessionId, "bcsample", 3);
        }
    }

    /**
     * Rebuilds the handle at the current width and height whenever the factory or size changes.
     * With no factory, or a null handle, the host content is cleared; otherwise the view is set
     * with exact pixel layout params.
     */
    public final void updateBanner() {
        bannerHandle = (banner == null) ? null : banner.createBanner(width,
                height);

        if (bannerHandle == null) {
            ((BannerHost) listener).setContent(null, null);
        } else {
            Objects.requireNonNull(config);
            ((BannerHost) listener).setContent(bannerHandle.view, new FrameLayout.LayoutParams(
                    width, height));
        }
    }

    /**
     * Applies a measure spec to a preferred size: EXACTLY forces the spec size, AT_MOST caps the
     * preferred size, and any other mode keeps it. Example: preferred 960 with AT_MOST 720 gives
     * 720; EXACTLY 720 gives 720 even for a preferred 100.
     */
    public static int resolveSize(int spec, int size) {
        int specMode = View.MeasureSpec.getMode(spec);
        int specSize = View.MeasureSpec.getSize(spec);
        if (specMode == View.MeasureSpec.EXACTLY) {
            size = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            size = Math.min(specSize, size);
        }
        return size;
    }

    @Override
    public void measure(int targetWidth, int targetHeight) {
        int resolvedWidth;
        int resolvedHeight;

        SizeMode width;
        SizeMode height;
        Objects.requireNonNull(config);
        Context ctx = ((BannerHost) listener).getContext();
        // RESPONSIVE becomes LARGE on large screens and STANDARD otherwise, before the table
        // below.
        if (config.widthMode == SizeMode.RESPONSIVE) {
            width = UiThread.isLargeScreen(ctx) ? SizeMode.LARGE : SizeMode.STANDARD;
        } else
            width = config.widthMode;
        // Sizes are picked by the size mode's position in its enum
        switch (width.ordinal()) {
            case 0:
                resolvedWidth = DensityUtils.dpToPx(320f);
                break;
            case 1:
                resolvedWidth = DensityUtils.dpToPx(480f);
                break;
            // Ordinal 3 asks for ten times the 480 dp width; resolveSize then caps it under an
            // AT_MOST spec, so the slot takes the parent's limit.
            case 3:
                resolvedWidth = 10 * DensityUtils.dpToPx(480f);
                break;
            // Ordinals not listed, such as 2, log a warning and fall back to 320 dp.
            default:
                DebugLog.warn("Non resolved banner size: " + width);
                resolvedWidth = DensityUtils.dpToPx(320f);
                break;
        }

        resolvedWidth = resolveSize(targetWidth, resolvedWidth);

        ctx = ((BannerHost) listener).getContext();
        if (config.heightMode == SizeMode.RESPONSIVE) {
            height = UiThread.isLargeScreen(ctx) ? SizeMode.LARGE : SizeMode.STANDARD;
        } else {
            height = config.heightMode;
        }
        // Same table for height: 50 dp, 90 dp, or ten times 90 dp, with 50 dp as the fallback.
        switch (height.ordinal()) {
            case 0:
                resolvedHeight = DensityUtils.dpToPx(50f);
                break;
            case 1:
                resolvedHeight = DensityUtils.dpToPx(90f);
                break;
            case 3:
                resolvedHeight = 10 * DensityUtils.dpToPx(90f);
                break;
            default:
                DebugLog.warn("Non resolved banner size: " + height);
                resolvedHeight = DensityUtils.dpToPx(50f);
                break;
        }

        resolvedHeight = resolveSize(targetHeight, resolvedHeight);
        // Both sizes become EXACTLY specs, so measureBase gets these pixel sizes fixed.
        resolvedWidth = View.MeasureSpec.makeMeasureSpec(resolvedWidth,
                View.MeasureSpec.EXACTLY);
        resolvedHeight = View.MeasureSpec.makeMeasureSpec(resolvedHeight,
                View.MeasureSpec.EXACTLY);
        AdController.measureBase(((BannerHost) listener).controller, resolvedWidth, resolvedHeight);

        // In edit mode the size is copied at once. Otherwise any pending layoutRunnable is removed
        // before posting, so repeated measures queue only one update.
        if (((BannerHost) listener).isEditMode()) {
            updateSize();
        } else {
            ((BannerHost) listener).controller.removeCallbacks(layoutRunnable);
            ((BannerHost) listener).controller.post(layoutRunnable);
        }
    }

    @Override
    public void loadAd() {
        // A call while a load is in flight is ignored.
        if (loading) {
            return;
        }

        loading = true;
        // After the first decision, later loads only rerun finishLoad, which retries the
        // impression and reports the current result again. The show decision and the factory are
        // not redone.
        if (initialized) {
            finishLoad();
            return;
        }

        initialized = true;

        Callback<Boolean> callback = new Callback<Boolean>() {
            @Override
            public void onResult(Boolean enable) {
                if (enable) {
                    boolean nbpEnabled = false;
                    if (!((BannerHost) listener).isEditMode()) {
                        Objects.requireNonNull(config);
                        // Outside edit mode, a random draw against the nbp setting picks the
                        // fetched-factory path; the default 0.05 gives about one load in twenty.
                        nbpEnabled = Math.random() < SettingsStore.instance.getDouble("nbp", 0.05);
                    }
                    Context ctx = ((BannerHost) listener).getContext();
                    if (nbpEnabled) {
                        Objects.requireNonNull(config);
                    }
                    Collection<String> extras = AdPresenter.ALLOWED_NAMES;
                    // Factories get the host context wrapped in the light device-default theme.
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(ctx, android.R.style.Theme_DeviceDefault_Light);

                    BannerConfig actualConfig = config;
                    if (nbpEnabled) {
                        Callback<BannerFactory> factoryCb = bannerHandler;
                        AdId placementId = actualConfig.adId;
                        Integer identifier = placementId != null ? placementId.id : null;
                        SkipReason reason = SkipReason.BANNER;
                        // AdFetcher is created lazily on first use.
                        if (AdFetcher.instance == null) {
                            AdFetcher.instance = new AdFetcher();
                        }
                        // BannerCallback is handed bannerHandler, which finishes the load; loading
                        // stays true until then.
                        AdFetcher.instance.fetchAd(reason, identifier, actualConfig.adOptions, new BannerCallback(factoryCb, wrapper, actualConfig));
                    } else {
                        banner = new DefaultBannerFactory(wrapper, actualConfig);
                        updateBanner();
                        finishLoad();
                    }
                } else {
                    // A refused banner still completes the load, clearing the host content and
                    // reporting false to config.
                    banner = null;
                    updateBanner();
                    finishLoad();
                }
            }
        };

        // Decision order: edit mode or an enabled WebView setting allow the banner at once, an
        // install source of -1 refuses it, and otherwise BannerSampleTask decides asynchronously.
        if (((BannerHost) listener).isEditMode()) {
            callback.onResult(true);
        } else {
            Objects.requireNonNull(config);
            if (WebViewSettings.instance.isEnabled()) {
                callback.onResult(true);
            } else {
                if (AppMeta.installSource.get() == -1) {
                    callback.onResult(false);
                } else {
                    BannerSampleTask task = new BannerSampleTask(this, callback);
                    task.execute(new Void[0]);
                }
            }
        }
    }

    /**
     * Reports whether a factory exists, not whether createBanner produced a view.
     */
    public final void finishLoad() {
        logImpression();
        config.onResult(banner != null);
        // loading is cleared only after config is notified, so a loadAd call made from inside that
        // callback returns early.
        loading = false;
    }

    /**
     * Copies the host's current size and rebuilds only when it differs, so layout passes at an
     * unchanged size keep the existing handle.
     */
    public final void updateSize() {
        int contextWidth = ((BannerHost) listener).getHostWidth();
        int contextHeight = ((BannerHost) listener).getHostHeight();

        if (width != contextWidth || height != contextHeight) {
            width = contextWidth;
            height = contextHeight;
            updateBanner();
        }
    }

    public BannerController(BannerContainer listener, BannerConfig config) {
        this.listener = listener;
        this.config = config;
        // In edit mode, density is initialized from the host context at construction.
        if (((BannerHost) listener).isEditMode()) {
            DensityUtils.initDensity(((BannerHost) listener).getContext());
        }
    }

    @Override
    public void onAttach() {
        // Once a load has started, reattaching only retries the impression. Otherwise the first
        // load starts when the host is showing or in edit mode.
        if (initialized) {
            logImpression();
        } else if (((BannerHost) listener).isShowing()
                || ((BannerHost) listener).isEditMode()) {
            loadAd();
        }
    }

    @Override
    public void pause() {
        // pause and resume go to the current handle, if any.
        if (bannerHandle != null) {
            bannerHandle.pause();
        }
    }

    @Override
    public void resume() {
        if (bannerHandle != null) {
            bannerHandle.resume();
        }
    }

}
