package app.internal.task;

import android.content.Context;
import android.util.Log;

import b.g.e.m_2;

import d.x.f_2;

import proto.ads.config.ThrottleParams;

import app.core.InterstitialController;
import app.core.InterstitialOptions;
import app.core.NetworkState;
import app.core.SettingsStore;

import app.support.AppPrefs;
import app.support.LazySupplier;
import app.support.Provider;

/**
 * Holds one request's settings and builds its interstitial controller lazily, so settings and
 * listener must be set before the first show or prepare.
 */
public class InterstitialBuilder {
    public final AdConfigBuilder requestSettings;
    public volatile boolean finishOnExit = true;
    /**
     * Built once on first get(); later changes to finishOnExit, the listener or the ad id do not
     * reach an existing controller.
     */
    public final Provider<InterstitialController> adLoader = new LazySupplier<InterstitialController>(new Provider<InterstitialController>() {
        @Override
        public InterstitialController get() {
            AdConfigBuilder requestSettings = InterstitialBuilder.this.requestSettings;
            InterstitialOptions options = new InterstitialOptions(
                    requestSettings
            );
            InterstitialListener listener = InterstitialBuilder.this.requestSettings.provider;
            SettingsStore settings = SettingsStore.Holder.INSTANCE;
            // The setting is in seconds and stored as milliseconds, so a value of 30 gives a delay
            // of 30000 ms; it defaults to no delay.
            long interval = settings.getInt("intldint", 0) * 1000L;
            // Sample rate defaults to 1, meaning every eligible request is kept.
            double probability = settings.getDouble("intldsam", 1d);
            m_2.b_2 builder = ThrottleParams.newBuilder();
            // Each field is written straight onto the builder's message, so it is prepared before
            // each write.
            builder.i();
            ThrottleParams delayParams = (ThrottleParams) builder.f;
            // The presence bit has to be set along with the value, or the field reads as unset.
            delayParams.bitField0_ |= 1;
            delayParams.delayMs_ = interval;
            builder.i();
            ThrottleParams sampleParams = (ThrottleParams) builder.f;
            sampleParams.bitField0_ |= 2;
            sampleParams.sampleRate_ = probability;
            ThrottleParams throttleParams = (ThrottleParams) builder.g();
            Object preloadedAds = InterstitialController.preloadedAds;
            boolean finishOnExit = InterstitialBuilder.this.finishOnExit;
            InterstitialController controller = new InterstitialController(options, throttleParams, listener, null, finishOnExit);
            return controller;
        }
    });

    public static InterstitialBuilder create() {
        AdConfigBuilder requestSettings = new AdConfigBuilder();
        return new InterstitialBuilder(requestSettings);
    }

    public InterstitialBuilder(AdConfigBuilder requestSettings) {
        this.requestSettings = requestSettings;
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        // A listener already set here is replaced, and an error is logged.
        if (requestSettings.provider != null) {
            Log.println(Log.ERROR, "AppBrain", "You should only call either setListener() or setFinishOnExit() once");
        }
        requestSettings.provider = listener;
        return this;
    }

    public InterstitialBuilder setAdId(AdId adId) {
        // A null adId passes through and clears any id set earlier.
        if (adId != null && !adId.interstitial) {
            String message = "Cannot set non-interstitial adId " + adId + " on InterstitialBuilder. AdId was not set.";
            f_2.s(message);
            Log.println(Log.ERROR, "AppBrain", message);
        } else {
            requestSettings.request = adId;
        }
        return this;
    }

    public boolean show(Context context) {
        // Uses the sample rate from NetworkState as the chance of showing.
        boolean shown = showWithChance(context, NetworkState.sampleRate());
        return shown;
    }

    public boolean showWithChance(final Context context, final double chance) {
        InterstitialController adLoader = InterstitialBuilder.this.adLoader.get();
        boolean shown = adLoader.showInterstitial(context, null, chance, null);
        return shown;
    }

    public InterstitialBuilder prepare(final Context context) {
        AppPrefs appPrefs = AppPrefs.INSTANCE;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                InterstitialBuilder interstitialBuilder = InterstitialBuilder.this;
                InterstitialController adLoader = interstitialBuilder.adLoader.get();
                Context targetContext = context;
                // Locks the controller so that updating the activity and starting the preload
                // happen as one step.
                synchronized (adLoader) {
                    adLoader.updateActivity(targetContext);
                    adLoader.preload();
                }
            }
        };
        // Checked before queueing, so the task goes into a queue that is already initialized.
        appPrefs.checkInitialized();
        // runs the task right away unless it was queued until initialization
        if (!AppPrefs.PendingQueue.enqueue(appPrefs.initCallbacks, task)) {
            task.run();
        }
        return this;
    }
}
