package appbrain.interstitial.mediation;

import app.internal.task.InterstitialListener;

import com.appbrain.mediation.AppBrainAppBrainInterstitialAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;

import app.interstitial2.InterstitialLoader;
import sdk.core.interstitial.MediationError;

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
        interstitialLoader.onAdOpened();
    }

    @Override
    public void onAdClosed(boolean p0) {
        AppBrainInterstitialAdapter.a adapterListener = this.listener;
        InterstitialLoader interstitialLoader = (InterstitialLoader) adapterListener;
        interstitialLoader.onAdClosed();
    }

    @Override
    public void onAdDisplayed() {
        AppBrainInterstitialAdapter.a adapterListener = this.listener;
        InterstitialLoader interstitialLoader = (InterstitialLoader) adapterListener;
        // A displayed event is passed on as onAdClicked, and a click above is passed on as
        // onAdOpened.
        interstitialLoader.onAdClicked();
    }

    @Override
    public void onAdFailed(InterstitialListener.LoadError loadError) {
        AppBrainInterstitialAdapter.a listener = this.listener;
        // Any failure other than NO_FILL is reported as a general ERROR.
        MediationError mediationError = loadError == InterstitialListener.LoadError.NO_FILL ? MediationError.NO_FILL : MediationError.ERROR;
        ((InterstitialLoader) listener).onLoadFailed(mediationError);
    }

    @Override
    public void onAdLoaded() {
        AppBrainInterstitialAdapter.a adapterListener = this.listener;
        InterstitialLoader interstitialLoader = (InterstitialLoader) adapterListener;
        interstitialLoader.onAdLoaded();
    }
}
