// Stand-in for the AppBrain SDK's com.appbrain.mediation.AppBrainAppBrainInterstitialAdapter, the
// adapter that serves the network's own interstitials in a mediation waterfall. Not served by any
// registry here; only what the app's code uses. It never loads, so the waterfall's load timeout
// moves on to the next entry.
package com.appbrain.mediation;

import android.content.Context;

public class AppBrainAppBrainInterstitialAdapter implements AppBrainInterstitialAdapter {
    @Override
    public void requestInterstitialAd(Context context, String adUnitId, a listener) {
    }

    @Override
    public boolean showInterstitial() {
        return false;
    }

    @Override
    public void onDestroy() {
    }
}
