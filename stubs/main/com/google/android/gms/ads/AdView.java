// Stand-in for Google Play services ads' com.google.android.gms.ads.AdView (a banner), which no
// registry here serves. No ad network is reached: a load shows a plain placeholder banner naming
// the ad unit (or fails with MobileAds.loadError when a test sets it), reported on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;
    public AdListener adListener;
    /** Not in the real class: the ad's state, "loaded", "paused", "resumed" or "destroyed". */
    public String state = "new";

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final LoadAdError error = MobileAds.loadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    TextView ad = new TextView(getContext());
                    ad.setText("Test ad: " + adUnitId);
                    ad.setGravity(Gravity.CENTER);
                    ad.setBackgroundColor(Color.rgb(255, 236, 179));
                    removeAllViews();
                    addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    state = "loaded";
                }
                if (adListener != null) {
                    if (error == null) {
                        adListener.onAdLoaded();
                    } else {
                        adListener.onAdFailedToLoad(error.code);
                    }
                }
            }
        });
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        state = "resumed";
    }

    public void destroy() {
        state = "destroyed";
    }
}
