/*
 * Adapts interstitial events to a mediation listener, calling one of its methods for each event
 * and converting the load error type.
 */
package appbrain.interstitial.mediation;

import app.internal.task.InterstitialListener;

import com.appbrain.mediation.AppBrainAppBrainInterstitialAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;

/**
 * Forwards interstitial events to a mediation listener.
 */
public class AppBrainInterstitialListener implements InterstitialListener {
    /**
     * Receives every forwarded event; set once in the constructor.
     */
    public final AppBrainInterstitialAdapter.a listener;

    public AppBrainInterstitialListener(AppBrainAppBrainInterstitialAdapter adapter, AppBrainInterstitialAdapter.a listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        listener.c();
    }

    @Override
    public void onAdClosed(boolean clicked) {
        listener.d();
    }

    @Override
    public void onAdDisplayed() {
        listener.h();
    }

    @Override
    public void onAdFailed(InterstitialListener.LoadError loadError) {
        // NO_FILL maps to NO_FILL; ERROR, and a null loadError too, map to the other type's ERROR.
        app.interstitial2.LoadError mediationError = loadError == InterstitialListener.LoadError.NO_FILL ? app.interstitial2.LoadError.NO_FILL : app.interstitial2.LoadError.ERROR;
        listener.e(mediationError);
    }

    @Override
    public void onAdLoaded() {
        listener.g();
    }
}
