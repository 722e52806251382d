package appbrain.interstitial.mediation;

import app.internal.task.InterstitialListener;

import com.appbrain.mediation.AppBrainAppBrainInterstitialAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;

import app.interstitial2.InterstitialLoader;

/**
 * Forwards interstitial events to a mediation listener, which must be an InterstitialLoader or the
 * cast fails.
 */
public class AppBrainInterstitialListener implements InterstitialListener {
    public final AppBrainInterstitialAdapter.a listener;

    public AppBrainInterstitialListener(AppBrainAppBrainInterstitialAdapter adapter, AppBrainInterstitialAdapter.a listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        AppBrainInterstitialAdapter.a adapterListener = this.listener;
        InterstitialLoader interstitialLoader = (InterstitialLoader) adapterListener;
        interstitialLoader.c();
    }

    @Override
    public void onAdClosed(boolean p0) {
        AppBrainInterstitialAdapter.a adapterListener = this.listener;
        InterstitialLoader interstitialLoader = (InterstitialLoader) adapterListener;
        interstitialLoader.d();
    }

    @Override
    public void onAdDisplayed() {
        AppBrainInterstitialAdapter.a adapterListener = this.listener;
        InterstitialLoader interstitialLoader = (InterstitialLoader) adapterListener;
        interstitialLoader.h();
    }

    @Override
    public void onAdFailed(InterstitialListener.LoadError loadError) {
        AppBrainInterstitialAdapter.a listener = this.listener;
        // Any failure other than NO_FILL is reported as a general ERROR.
        app.interstitial2.LoadError mediationError = loadError == InterstitialListener.LoadError.NO_FILL ? app.interstitial2.LoadError.NO_FILL : app.interstitial2.LoadError.ERROR;
        ((InterstitialLoader) listener).e(mediationError);
    }

    @Override
    public void onAdLoaded() {
        AppBrainInterstitialAdapter.a adapterListener = this.listener;
        InterstitialLoader interstitialLoader = (InterstitialLoader) adapterListener;
        interstitialLoader.g();
    }
}
