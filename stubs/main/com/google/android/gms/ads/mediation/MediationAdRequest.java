// Stand-in for Google Play services ads' com.google.android.gms.ads.mediation.MediationAdRequest,
// which no registry here serves; only named as a parameter type.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
