// Stand-in for Google Play services ads' CustomEventBannerListener, which no registry here serves:
// how a custom-event banner reports its ad.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();
}
