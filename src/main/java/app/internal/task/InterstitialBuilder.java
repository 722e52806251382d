/*
 * Builds and shows interstitial ads. Setters fill an AdConfigBuilder, and a lazily wrapped
 * provider turns those settings plus two stored throttle values into an InterstitialController.
 * show and showWithChance hand the display to that controller. prepare attaches a context and
 * preloads, either at once or after app preferences finish initializing. The listener and
 * finishOnExit are read only when the provider runs, so set them before the controller is first
 * needed.
 */
package app.internal.task;

import android.content.Context;
import android.util.Log;

import app.log.DebugLog;

import app.catalog.config.ThrottleParams;

import app.core.InterstitialController;
import app.core.InterstitialOptions;
import app.core.AdPresenter;
import app.core.SettingsStore;

import app.support.AppPrefs;
import app.support.LazySupplier;
import app.support.Provider;

public class InterstitialBuilder {
    public final AdConfigBuilder requestSettings;
    /**
     * Read into the controller when the provider builds it; defaults to true.
     */
    public volatile boolean finishOnExit = true;
    public final Provider<InterstitialController> adLoader = new LazySupplier<InterstitialController>(new Provider<InterstitialController>() {
        @Override
        public InterstitialController get() {
            AdConfigBuilder requestSettings = InterstitialBuilder.this.requestSettings;
            InterstitialOptions options = new InterstitialOptions(
                    requestSettings
            );
            InterstitialListener listener = InterstitialBuilder.this.requestSettings.listener;
            SettingsStore settings = SettingsStore.Holder.INSTANCE;
            // The stored integer is treated as seconds and is widened before multiplying, so 30
            // becomes 30000 ms without int overflow.
            long interval = settings.getInt("intldint", 0) * 1000L;
            // Defaults to 1.0 when the key has no stored value.
            double probability = settings.getDouble("intldsam", 1d);
            ThrottleParams.Builder builder = ThrottleParams.newBuilder();
            // Each field write also sets its own bit in fieldBits, 1 for the interval and 2 for
            // the sample rate, and copyOnWrite is called before each write.
            builder.copyOnWrite();
            ThrottleParams delayParams = builder.instance;
            delayParams.fieldBits |= 1;
            delayParams.intervalMillis = interval;
            builder.copyOnWrite();
            ThrottleParams sampleParams = builder.instance;
            sampleParams.fieldBits |= 2;
            sampleParams.sampleRate = probability;
            ThrottleParams throttleParams = builder.build();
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
        // A second call logs an error but still replaces the listener.
        if (requestSettings.listener != null) {
            Log.println(Log.ERROR, "AppBrain", "You should only call either setListener() or setFinishOnExit() once");
        }
        requestSettings.listener = listener;
        return this;
    }

    public InterstitialBuilder setAdId(AdId adId) {
        // A non-interstitial id is logged and dropped, so the earlier id stays; null passes and
        // clears the id.
        if (adId != null && !adId.interstitial) {
            String message = "Cannot set non-interstitial adId " + adId + " on InterstitialBuilder. AdId was not set.";
            DebugLog.warn(message);
            Log.println(Log.ERROR, "AppBrain", message);
        } else {
            requestSettings.adId = adId;
        }
        return this;
    }

    public boolean show(Context context) {
        // Uses the default sample rate as the chance of showing.
        boolean shown = showWithChance(context, AdPresenter.defaultSampleRate());
        return shown;
    }

    public boolean showWithChance(final Context context, final double chance) {
        // get may build the controller from the settings as they are now.
        InterstitialController adLoader = InterstitialBuilder.this.adLoader.get();
        boolean shown = adLoader.showInterstitial(context, null, chance, null);
        return shown;
    }

    public InterstitialBuilder prepare(final Context context) {
        AppPrefs appPrefs = AppPrefs.instance;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                InterstitialBuilder interstitialBuilder = InterstitialBuilder.this;
                InterstitialController adLoader = interstitialBuilder.adLoader.get();
                Context targetContext = context;
                // Both steps run under the controller's monitor, so no other code synchronized on
                // it runs between them.
                synchronized (adLoader) {
                    adLoader.updateActivity(targetContext);
                    adLoader.preload();
                }
            }
        };
        // checkInitialized runs before the decision to queue or run the task.
        appPrefs.checkInitialized();
        // runs the task right away unless it was queued until initialization
        if (!AppPrefs.PendingQueue.enqueueIfNotInitialized(appPrefs.initCallbacks, task)) {
            task.run();
        }
        return this;
    }
}
