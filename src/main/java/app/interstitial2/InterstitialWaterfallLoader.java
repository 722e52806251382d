/*
 * Drives one interstitial request through a mediation waterfall, one entry at a time. After the
 * config arrives, loadNext takes the next entry, builds an adapter for its type, starts an entry
 * loader and posts its load timeout. Each entry's LoadListener calls loadNext again on failure and
 * sets the queue's current loader on success. The destroyed flag, the queue and firstAttempt are
 * shared with the listener, the timeout tasks and the config handler. Teardown goes through the UI
 * thread and also runs when the hosting activity is destroyed.
 */
package app.interstitial2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.core.ActivityLifecycleHub;
import app.core.SettingsStore;
import app.events.AdapterType;
import app.events.WaterfallEntry;
import app.internal.task.AdId;
import app.internal.task.InterstitialListener;
import app.support.UiThread;
import app.log.DebugLog;
import app.util.text.TextHelper;

import com.appbrain.mediation.AppBrainAppBrainInterstitialAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;

public class InterstitialWaterfallLoader {
    public static final String TAG = "i";
    public final Activity activity;
    public final AdId placement;
    public final String placementId;
    // Notified of the outcome of the interstitial request
    public final InterstitialListener listener;
    public final Waterfall waterfall = new Waterfall();
    public final InterstitialQueue queue = new InterstitialQueue();
    public final ActivityLifecycleHub.ActivityListener lifecycleCallback;
    /**
     * Set only by doDestroy; the config handler, the fill timeout and the load listener check it
     * to drop late callbacks.
     */
    public boolean destroyed;
    /**
     * Keeps to one FillTimeoutTask per request, however often loadNext finds the waterfall empty
     * while entries still wait.
     */
    public boolean timeoutScheduled;
    /**
     * Cleared after any entry reports NO_FILL; entries started later then use their retry ad unit
     * id when they have one.
     */
    public boolean firstAttempt = true;

    /**
     * Starts at most one entry at a time. It returns at once when an ad was shown or a queued
     * entry is LOADING or LOADED, so the next entry is only tried after the earlier ones failed or
     * timed out.
     */
    public final void loadNext() {
        boolean active = false;
        if (queue.shown) {
            active = true;
        } else {
            // Check if there are any interstitials still loading or loaded before starting a new load
            for (InterstitialLoader ad : queue.ads) {
                InterstitialLoader.InterstitialState state = ad.state;
                if (state == InterstitialLoader.InterstitialState.LOADING
                        || state == InterstitialLoader.InterstitialState.LOADED) {
                    String message = "Active interstitial found: " + state;
                    active = true;
                    break;
                }
            }
        }
        if (active) {
            return;
        }

        WaterfallEntry next = waterfall.next();
        if (next == null) {
            // Waterfall empty, check if any operations are still loading to see whether a no-fill
            // should be triggered.
            boolean waiting = false;
            for (InterstitialLoader ad : queue.ads) {
                if (ad.state == InterstitialLoader.InterstitialState.LOADING_TIMEOUT) {
                    waiting = true;
                    break;
                }
            }
            if (waiting) {
                // Start a timeout to fail after a full no-fill if no interstitials could be loaded.
                if (!timeoutScheduled) {
                    timeoutScheduled = true;
                    // The delay comes from settings under this key and defaults to 10000 ms when
                    // unset.
                    long timeout = SettingsStore.Holder.INSTANCE.getLong("medinwati", 10000L);
                    UiThread.handler.postDelayed(new FillTimeoutTask(this), timeout);
                }
            } else {
                // With nothing pending, the request fails now; destroying first makes later entry
                // callbacks see destroyed set.
                EventLogger.getInstance().logNoFill(placementId);
                destroy();
                listener.onAdFailed(InterstitialListener.LoadError.NO_FILL);
            }
            return;
        }

        String loadingMessage = "Loading interstitial from waterfall for: " + next;

        MediationUtil.InterstitialAdapterWrapper adapter = null;
        if (next.hasAdapterType()) {
            AdapterType adapterType = next.adapterType();
            AppBrainInterstitialAdapter interstitialAdapter;
            // Maps the adapter type's ordinal to an adapter. Ordinal 1 uses the built-in adapter,
            // 2 to 6 create adapter classes by name, and any other ordinal leaves it null.
            switch (adapterType.ordinal()) {
                case 1:
                    interstitialAdapter = new AppBrainAppBrainInterstitialAdapter();
                    break;
                case 2:
                    interstitialAdapter = MediationUtil.createInstance(
                            "com.appbrain.mediation.AdMobAppBrainInterstitialAdapter");
                    break;
                case 3:
                    interstitialAdapter = MediationUtil.createInstance(
                            "com.appbrain.facebook.FacebookAppBrainInterstitialAdapter");
                    break;
                case 4:
                    interstitialAdapter = MediationUtil.createInstance(
                            "com.appbrain.chartboost.ChartboostAppBrainInterstitialAdapter");
                    break;
                case 5:
                    interstitialAdapter = MediationUtil.createInstance(
                            "com.appbrain.inmobi.InMobiAppBrainInterstitialAdapter");
                    break;
                case 6:
                    interstitialAdapter = MediationUtil.createInstance(
                            "com.appbrain.mopub.MoPubAppBrainInterstitialAdapter");
                    break;
                default:
                    interstitialAdapter = null;
                    break;
            }
            if (interstitialAdapter != null) {
                adapter = new MediationUtil.InterstitialAdapterWrapper(interstitialAdapter, adapterType);
            }
        }
        // An unknown type or an adapter that could not be created is logged as ADAPTER_NOT_FOUND
        // for this entry, and the next entry is tried by recursion, which ends when the waterfall
        // runs out.
        if (adapter == null) {
            EventLogger.getInstance().logFailed(placementId, next.id, LoadError.ADAPTER_NOT_FOUND);
            loadNext();
            return;
        }

        InterstitialLoader ad = new InterstitialLoader(activity, adapter, next,
                new LoadListener(this, next));
        if (queue.shown) {
            DebugLog.warn("Interstitial already shown");
        } else {
            queue.ads.add(ad);
        }
        // Request the ad from the adapter right away
        boolean first = firstAttempt;
        // A fresh entry loader has no state yet. Marking it LOADING before the request makes later
        // loadNext calls treat it as active.
        if (ad.state == null) {
            ad.state = InterstitialLoader.InterstitialState.LOADING;
            Log.println(Log.DEBUG, "AppBrain",
                    TextHelper.newBuilder("Requesting mediated interstitial from ")
                            .append(ad.config.adapterType()).toString());
            WaterfallEntry entryConfig = ad.config;
            // Example: on the first attempt, or when the entry has no retry id, the entry's
            // adUnitId is used; after an earlier NO_FILL with a retry id present, retryAdUnitId is
            // used.
            String adUnitId = !first && entryConfig.hasRetryAdUnitId()
                    ? entryConfig.retryAdUnitId : entryConfig.adUnitId;
            MediationUtil.InterstitialAdapterWrapper wrapper = ad.adapter;
            Context context = ad.context;
            boolean requested = false;
            // Any throwable from the adapter's request is caught and logged, so one adapter's
            // exception does not escape loadNext.
            try {
                wrapper.adapter.requestInterstitialAd(context, adUnitId, ad);
                requested = true;
            } catch (Throwable e) {
                Log.println(Log.INFO, "AppBrain",
                        TextHelper.newBuilder("Error requesting interstitial: ").append(wrapper.adType)
                                .append(", ").append(e).toString());
            }
            // Only a request that started gets an InterstitialLoadTimeout, posted after the
            // entry's own loadTimeoutMs.
            if (!requested) {
                ad.e(LoadError.ERROR);
            } else {
                UiThread.handler.postDelayed(new InterstitialLoadTimeout(ad), ad.loadTimeoutMs);
            }
        }
    }

    /**
     * Registers a lifecycle listener on the activity so that the activity's destruction tears the
     * request down; resume and pause do nothing.
     */
    public InterstitialWaterfallLoader(Activity activity, AdId placement, String placementId,
            InterstitialListener listener) {
        this.activity = activity;
        this.placement = placement;
        this.placementId = placementId;
        this.listener = listener;
        lifecycleCallback = new ActivityLifecycleHub.ActivityListener() {
            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onDestroy() {
                InterstitialWaterfallLoader.this.destroy();
            }};
        ActivityLifecycleHub.register(activity, lifecycleCallback);
    }

    /**
     * Static entry point the per-entry LoadListener uses to move on after a failure.
     */
    public static void retryLoad(InterstitialWaterfallLoader loader) {
        loader.loadNext();
    }

    /**
     * Teardown is routed through UiThread.runOnUiThread; listener callbacks in this request call
     * it before reporting their outcome.
     */
    public void destroy() {
        UiThread.runOnUiThread(this::doDestroy);
    }

    private void doDestroy() {
        // The flag makes repeat calls do nothing, for example a close callback followed by the
        // activity's onDestroy.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // Destroys every entry loader, empties the queue, clears current, and drops the lifecycle
        // registration so the activity no longer calls back.
        for (InterstitialLoader ad : queue.ads) {
            ad.destroy();
        }
        queue.ads.clear();
        queue.current = null;
        ActivityLifecycleHub.unregister(lifecycleCallback);
    }
}
