// Stand-in for the AppBrain SDK's com.appbrain.mediation.AppBrainInterstitialAdapter, the interface
// a mediated interstitial network implements. Not served by any registry here; only what the app's
// code uses.
package com.appbrain.mediation;

import android.content.Context;

public interface AppBrainInterstitialAdapter {
    /** The adapter's callbacks: c clicked, d closed, e failed, g loaded, h opened. */
    interface a {
        void c();

        void d();

        void e(app.interstitial2.LoadError error);

        void g();

        void h();
    }

    void requestInterstitialAd(Context context, String adUnitId, a listener);

    boolean showInterstitial();

    void onDestroy();
}
