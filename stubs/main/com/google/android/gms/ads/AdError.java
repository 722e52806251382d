// Stand-in for Google Play services ads' com.google.android.gms.ads.AdError, which no registry
// here serves: an error code with its message and domain.
package com.google.android.gms.ads;

public class AdError {
    public final int code;
    public final String message;
    public final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
