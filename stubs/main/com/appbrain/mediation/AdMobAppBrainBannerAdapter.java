// Stand-in for the AppBrain SDK's com.appbrain.mediation.AdMobAppBrainBannerAdapter, the mediation
// adapter for AdMob banners. Not served by any registry here; only what the app's code uses. It
// goes through Google Mobile Ads' AdView (its stand-in here).
package com.appbrain.mediation;

import android.content.Context;
import android.view.View;

import app.interstitial2.LoadError;
import app.support.UiThread;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobAppBrainBannerAdapter implements AppBrainBannerAdapter {
    public AdView adView;

    /** AdMob's banner size for the screen: 728x90 dp on large screens, else 320x50 dp. */
    public static AdSize calcAdSize(Context context) {
        return UiThread.isLargeScreen(context) ? new AdSize(728, 90) : new AdSize(320, 50);
    }

    @Override
    public boolean loadBanner(Context context, String adUnitId, final a listener) {
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(calcAdSize(context));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.c();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.b(errorCode == AdRequest.ERROR_CODE_NO_FILL ? LoadError.NO_FILL : LoadError.ERROR);
            }

            @Override
            public void onAdOpened() {
                listener.a();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        return true;
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void onPause() {
        adView.pause();
    }

    @Override
    public void onResume() {
        adView.resume();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
    }
}
