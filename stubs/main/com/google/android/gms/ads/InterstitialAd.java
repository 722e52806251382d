// Stand-in for Google Play services ads' com.google.android.gms.ads.InterstitialAd, which no
// registry here serves. No ad network is reached: a load gives a plain placeholder ad for any ad
// unit (or fails with MobileAds.loadError when a test sets it), reported on the main thread as a
// real load would; show opens it in AdActivity, and closing it reports onAdClosed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public final Context context;
    public String adUnitId;
    public AdListener adListener;
    /**
     * The real class reports this through isLoaded(), which this stub lacks.
     */
    boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final LoadAdError error = MobileAds.loadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = error == null;
                if (adListener == null) {
                    return;
                }
                if (error == null) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(error.code);
                }
            }
        });
    }

    /** Shows the loaded ad once; without one, nothing happens. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
        }
        AdActivity.show((Activity) context, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
