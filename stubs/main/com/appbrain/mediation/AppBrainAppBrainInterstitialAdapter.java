// Stand-in for the AppBrain SDK's com.appbrain.mediation.AppBrainAppBrainInterstitialAdapter, the
// adapter that serves the network's own interstitials in a mediation waterfall. Not served by any
// registry here; only what the app's code uses. It loads and shows the built-in SDK's own
// interstitial (InterstitialBuilder), whose callbacks reach the waterfall through
// appbrain.interstitial.mediation.AppBrainInterstitialListener.
package com.appbrain.mediation;

import android.content.Context;

import app.internal.task.InterstitialBuilder;
import appbrain.interstitial.mediation.AppBrainInterstitialListener;

public class AppBrainAppBrainInterstitialAdapter implements AppBrainInterstitialAdapter {
    InterstitialBuilder interstitial;
    Context context;

    @Override
    public void requestInterstitialAd(Context context, String adUnitId, a listener) {
        this.context = context;
        interstitial = InterstitialBuilder.create().setListener(new AppBrainInterstitialListener(this, listener));
        interstitial.prepare(context);
    }

    @Override
    public boolean showInterstitial() {
        return interstitial != null && interstitial.show(context);
    }

    @Override
    public void onDestroy() {
    }
}
