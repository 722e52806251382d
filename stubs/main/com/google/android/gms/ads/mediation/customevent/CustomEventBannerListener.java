// Stand-in for Google Play services ads'
// com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener, which no registry
// here serves.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();
}
