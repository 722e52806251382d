// Stand-in for the AppBrain SDK's com.appbrain.mediation.AdMobAppBrainInterstitialAdapter, the
// mediation adapter for the AdMob network. Not served by any registry here; only what the app's
// code uses. It goes through Google Mobile Ads' InterstitialAd (its stand-in here).
package com.appbrain.mediation;

import android.content.Context;

import app.interstitial2.LoadError;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobAppBrainInterstitialAdapter implements AppBrainInterstitialAdapter {
    public InterstitialAd interstitialAd;
    public boolean loaded;

    @Override
    public void requestInterstitialAd(Context context, String adUnitId, final a listener) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                listener.g();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.e(errorCode == AdRequest.ERROR_CODE_NO_FILL ? LoadError.NO_FILL : LoadError.ERROR);
            }

            @Override
            public void onAdOpened() {
                listener.h();
            }

            @Override
            public void onAdClosed() {
                listener.d();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean showInterstitial() {
        if (!loaded) {
            return false;
        }
        interstitialAd.show();
        return true;
    }

    @Override
    public void onDestroy() {
        loaded = false;
    }
}
