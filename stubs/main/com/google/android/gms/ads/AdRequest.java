// Stand-in for Google Play services ads' com.google.android.gms.ads.AdRequest, which no registry
// here serves. A request carries only its keywords; only the builder the app calls is here.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public final java.util.Set<String> keywords = new java.util.HashSet<>();

    public static class Builder {
        final AdRequest request = new AdRequest();

        public Builder addKeyword(String keyword) {
            request.keywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
