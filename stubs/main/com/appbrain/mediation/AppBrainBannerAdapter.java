// Stand-in for the AppBrain SDK's com.appbrain.mediation.AppBrainBannerAdapter, the interface a
// mediated banner network implements. Not served by any registry here; only what the app's code
// uses.
package com.appbrain.mediation;

import android.content.Context;
import android.view.View;

public interface AppBrainBannerAdapter {
    /** The adapter's callbacks: a clicked, b failed, c loaded. */
    interface a {
        void a();

        void b(app.interstitial2.LoadError error);

        void c();
    }

    /** Starts loading the banner of this ad unit; false when it cannot. */
    boolean loadBanner(Context context, String adUnitId, a listener);

    View getView();

    void onPause();

    void onResume();

    void onDestroy();
}
