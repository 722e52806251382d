// Stand-in for Google Play services ads' com.google.android.gms.ads.appopen.AppOpenAd, which no
// registry here serves. No ad network is reached: a load hands its callback a plain placeholder
// ad for any ad unit (or fails with MobileAds.loadError when a test sets it), on the main thread
// as a real load would; show opens it in AdActivity over the given activity.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public abstract class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /**
     * The request and orientation are ignored here; the real load uses both.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
            final AppOpenAdLoadCallback callback) {
        final LoadAdError error = MobileAds.loadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onAdFailedToLoad(error);
                    return;
                }
                callback.onAdLoaded(new AppOpenAd() {
                    @Override
                    public void show(Activity activity, final FullScreenContentCallback callback) {
                        AdActivity.show(activity, new Runnable() {
                            @Override
                            public void run() {
                                callback.onAdDismissedFullScreenContent();
                            }
                        });
                        // Reported as soon as the activity is started; the real ad reports it once
                        // shown.
                        callback.onAdShowedFullScreenContent();
                    }
                });
            }
        });
    }

    public abstract void show(Activity activity, FullScreenContentCallback callback);
}
