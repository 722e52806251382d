// Stand-in for Google Play services ads' com.google.android.gms.ads.mediation.MediationAdRequest,
// which no registry here serves: what a mediated request carries (nothing the app reads).
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
