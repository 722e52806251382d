/*
 * Reacts to full-screen events of an app open ad by updating the shared ads object. It marks the
 * ad as showing when shown, and on dismissal it drops the spent ad and loads another.
 */
package admob.settings;

import app.log2.Log2;

import com.briralix.ads.AdmobOpenAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdmobOpenAdCallback extends FullScreenContentCallback {
    public final AdmobOpenAds ads;

    public AdmobOpenAdCallback(AdmobOpenAds ads) {
        this.ads = ads;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        this.ads.appOpenAd = null;
        this.ads.isShowingAd = false;
        this.ads.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // This only logs, so isShowingAd and appOpenAd keep their values.
        Log2.logWarn("app open ad show failed");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        this.ads.isShowingAd = true;
    }
}
