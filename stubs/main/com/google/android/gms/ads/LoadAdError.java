// Stand-in for Google Play services ads' com.google.android.gms.ads.LoadAdError, which no
// registry here serves: why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
