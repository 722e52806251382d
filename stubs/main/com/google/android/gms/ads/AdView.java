// Stand-in for Google Play services ads' com.google.android.gms.ads.AdView (a banner), which no
// registry here serves. No ad network is reached: a load shows a plain placeholder banner naming
// its ad unit (or fails with MobileAds.loadError when it is set), reported on the main thread as
// a real load would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;
    public AdListener adListener;
    /** Not in the real class: whether the app paused the banner (the phone and tests read it). */
    public boolean paused;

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
                    TextView placeholder = new TextView(getContext());
                    placeholder.setText("AdMob banner " + adUnitId);
                    removeAllViews();
                    addView(placeholder);
                }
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

    /** The banner is as big as its ad size, as a real one is. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize != null) {
            float density = getResources().getDisplayMetrics().density;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(adSize.width * density), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(adSize.getHeightInPixels(getContext()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only sets the flag; the real banner also pauses the ad's extra processing.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Only removes the placeholder, unlike the real banner, which destroys its ad.
     */
    public void destroy() {
        removeAllViews();
    }
}
