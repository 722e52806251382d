// Stand-in for Google Play services ads' com.google.android.gms.ads.MobileAds, which no registry
// here serves. No ad network is reached, so there is nothing to initialize; every load gives a
// plain placeholder ad, unless a test sets loadError.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Not in the real class: when a test sets it, each load fails with this error. */
    public static LoadAdError loadError;

    /**
     * Does nothing here; the real call starts the SDK.
     */
    public static void initialize(Context context) {
    }
}
