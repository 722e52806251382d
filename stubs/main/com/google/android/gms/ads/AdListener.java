// Stand-in for Google Play services ads' com.google.android.gms.ads.AdListener (the listener of
// the InterstitialAd), which no registry here serves.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
