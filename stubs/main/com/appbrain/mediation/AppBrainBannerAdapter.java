// Stand-in for the AppBrain SDK's com.appbrain.mediation.AppBrainBannerAdapter, the interface a
// mediated banner network implements. Not served by any registry here; only what the app's code
// uses.
package com.appbrain.mediation;

public interface AppBrainBannerAdapter {
    void onDestroy();
}
