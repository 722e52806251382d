// Stand-in for Google Play services ads' com.google.android.gms.ads.AdRequest, which no registry
// here serves. A request carries no targeting; only the builder the app calls is here.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * The keyword is dropped here; the real builder adds it to the request.
         */
        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
