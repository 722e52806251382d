/*
 * Supplies interstitial data backed by an InterstitialBuilder, choosing the ad ID for each
 * location and preparing the ad as soon as the data is created. Load results come back through
 * onLoaded, or through an ERROR state with a close notice. Display goes straight through the
 * builder, or, when the offerwall flag is set, through the builder's loader with throttle
 * parameters read from SettingsStore. A display that does not happen is reported as a close so
 * callers waiting on the listener continue.
 */
package app.interstitial;

import android.app.Activity;
import android.content.Context;

import app.internal.task.AdId;
import app.internal.task.InterstitialBuilder;
import app.internal.task.InterstitialListener;

import app.log.DebugLog;

import app.core.InterstitialController;
import app.core.AdPresenter;
import app.core.SettingsStore;

import app.catalog.config.ThrottleParams;

public class AppBrainCreator implements InterstitialManager.Creator {
    public static final String TAG = "b";
    
    public final boolean maybe;
    
    public final AdId adId;
    
    /**
     * The maybe flag comes from the "maybe" keyword in the configuration string, and every
     * AppBrainData created gets it as its offerwallEnabled flag.
     */
    public AppBrainCreator(boolean maybe, AdId adId) {
        // Only a null adId or an interstitial one is accepted. Anything else is reported through
        // DebugLog.warn but is still stored.
        if (!(adId == null || adId.interstitial)) {
            String message = "Not an interstitial adId: %s";
            try {
                message = String.format("Not an interstitial adId: %s", adId);
            } catch (RuntimeException e) {
                // keep the unformatted message
            }
            DebugLog.warn(message);
        }
        this.maybe = maybe;
        this.adId = adId;
    }
    
    @Override
    public InterstitialManager.InterstitialData create(Activity activity, InterstitialManager.Location location) {
        return new AppBrainData(activity, location, maybe, adId);
    }
    
    public static class AppBrainData extends InterstitialManager.InterstitialData {
        public final Context context;
        
        public final InterstitialBuilder interstitial;
        
        public final boolean offerwallEnabled;
        
        public AppBrainData(Context context, InterstitialManager.Location location, boolean offerwallEnabled, AdId adId) {
            super(location);
            this.context = context;
            this.offerwallEnabled = offerwallEnabled;
            InterstitialListener adListener =
                new InterstitialListener() {
                    
                    @Override
                    public void onAdLoaded() {
                        onLoaded();
                    }
                    
                    @Override
                    public void onAdFailed(InterstitialListener.LoadError error) {
                        String message = "ad failed to load: " + error;
                        // As with the AdMob data, ERROR lets reload start again, and a listener
                        // attached by show hears onClosed(true).
                        state = InterstitialManager.State.ERROR;
                        if (listener != null) {
                            listener.onClosed(true);
                        }
                    }
                    
                    @Override
                    public void onAdDisplayed() {
                    }
                    
                    @Override
                    public void onAdClosed(boolean redirectToPlayStore) {
                        AppBrainData.this.notifyClosed();
                    }
                    
                    @Override
                    public void onAdClicked() {
                    }
                    
                };
            InterstitialBuilder builder = InterstitialBuilder.create();
            builder.requestSettings.setMediationName("i_creator");
            // The listener is attached before the first prepare call so the result of that first
            // request reaches onLoaded or the ERROR branch.
            builder.setListener(adListener);
            interstitial = builder;
            // An explicit adId takes precedence. Without one, only EXIT gets AdId.EXIT, and other
            // locations keep the builder's default.
            if (adId != null) {
                interstitial.setAdId(adId);
            } else if (location == InterstitialManager.Location.EXIT) {
                interstitial.setAdId(AdId.EXIT);
            }
            // Loading starts in the constructor, so the data is usually LOADING or READY by the
            // time show is called; load repeats the same prepare when reload runs.
            interstitial.prepare(context);
        }
        
        @Override
        public void load() {
            interstitial.prepare(context);
        }
            
        @Override
        public void show() {
            final boolean showed;
            if (offerwallEnabled) {
                InterstitialController presenter = interstitial.adLoader.get();
                SettingsStore config = SettingsStore.getInstance();
                // The setting is read as seconds and multiplied by 1000L as a long. The default of
                // 86,400 seconds therefore becomes 86,400,000 ms without int overflow.
                long interval = config.getInt("offerwall", 60 * 60 * 24) * 1000L;
                double showAmount = config.getDouble("intshsam", 1.0);
                ThrottleParams.Builder builder = ThrottleParams.newBuilder();
                // copyOnWrite is called before each read of builder.instance, and the reference is
                // fetched again after the second call, so each write goes to the instance current
                // after that call.
                builder.copyOnWrite();
                // Each field assignment is paired with a bit in fieldBits: 1 for the interval and 2
                // for the show amount.
                ThrottleParams params = builder.instance;
                params.fieldBits |= 1;
                params.intervalMillis = interval;
                builder.copyOnWrite();
                params = builder.instance;
                params.fieldBits |= 2;
                params.sampleRate = showAmount;
                // showInterstitial receives the throttle parameters and the default sample rate;
                // its boolean result decides whether a close must be reported below.
                showed = presenter.showInterstitial(context, builder.build(), AdPresenter.defaultSampleRate(), null);
            } else {
                showed = interstitial.show(context);
            }
            if (!showed) {
                // Without this, a caller whose listener waits for onClosed would never hear back
                // when nothing was displayed.
                notifyClosed();
            }
        }
    }
}
