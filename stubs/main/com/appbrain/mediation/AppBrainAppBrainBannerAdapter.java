// Stand-in for the AppBrain SDK's com.appbrain.mediation.AppBrainAppBrainBannerAdapter, the
// adapter that serves the network's own banner in a mediation waterfall. Not served by any
// registry here; only what the app's code uses. The SDK's own banner view always has a banner to
// show (the server's or its built-in one), so it reports loaded at once; the view fetches its ad
// when it is placed.
package com.appbrain.mediation;

import android.content.Context;
import android.view.View;

import app.internal.task.AdController;
import app.internal.task.AdId;

public class AppBrainAppBrainBannerAdapter implements AppBrainBannerAdapter {
    public AdController banner;

    @Override
    public boolean loadBanner(Context context, String adUnitId, a listener) {
        banner = new AdController(context);
        banner.setMediated(true);
        banner.setAdId(AdId.parse(adUnitId));
        listener.c();
        return true;
    }

    @Override
    public View getView() {
        return banner;
    }

    @Override
    public void onPause() {
        banner.onPause();
    }

    @Override
    public void onResume() {
        banner.onResume();
    }

    @Override
    public void onDestroy() {
        banner.destroy();
    }
}
