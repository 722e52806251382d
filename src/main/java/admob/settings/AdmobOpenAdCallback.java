package admob.settings;

import b.g.b.d.a.l_2;

import com.briralix.ads.AdmobOpenAds;

/**
 * Handles the full-screen events of an app open ad.
 */
public final class AdmobOpenAdCallback extends l_2 {
    public final AdmobOpenAds ads;

    public AdmobOpenAdCallback(AdmobOpenAds ads) {
        this.ads = ads;
    }

    @Override
    public void a() {
        AdmobOpenAds admobOpenAds = this.ads;
        // Drops the dismissed ad and loads a fresh one so another is ready.
        admobOpenAds.appOpenAd = null;
        admobOpenAds.isShowingAd = false;
        admobOpenAds.loadAd();
    }

    @Override
    public void b(b.g.b.d.a.a adError) {
        o.a.a.b("app open ad show failed");
    }

    @Override
    public void c() {
        this.ads.isShowingAd = true;
    }
}
