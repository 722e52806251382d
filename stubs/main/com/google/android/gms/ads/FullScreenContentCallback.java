// Stand-in for Google Play services ads' com.google.android.gms.ads.FullScreenContentCallback,
// which no registry here serves: the events of an ad shown over the whole screen.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
