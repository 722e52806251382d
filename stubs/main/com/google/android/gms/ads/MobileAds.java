// Stand-in for Google Play services ads' com.google.android.gms.ads.MobileAds, which no registry
// here serves. No ad network is reached, so there is nothing to initialize.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
