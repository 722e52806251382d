package app.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import b.g.b.d.a.c_2;
import b.g.b.d.a.e_2;
import b.g.b.d.a.m_2;

import d.x.f_2;

/**
 * Builds AdMob interstitial data for each request. An empty ad unit ID is reported once here, and
 * create then returns null.
 */
public class AdMobCreator implements InterstitialManager.Creator {
    public static final String TAG = "a";
    
    public final String adUnitId;
    
    public AdMobCreator(String adUnitId) {
        this.adUnitId = adUnitId;
        if (TextUtils.isEmpty(adUnitId)) {
            f_2.s("Provide ad unit ID");
        }
    }
    
    @Override
    public InterstitialManager.InterstitialData create(Activity activity, InterstitialManager.Location location) {
        if (!TextUtils.isEmpty(adUnitId)) {
            return new AdMobData(activity, adUnitId, location);
        }
        return null;
    }
    
    public static class AdMobData extends InterstitialManager.InterstitialData {
        public Activity activity;
        
        public String adUnitId;
        
        public m_2 adView;
        
        public final c_2 listener2 =
            new c_2() {
                
                @Override
                public void onAdLoaded() {
                    AdMobData.this.onLoaded();
                }
                
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (errorCode != 0 &&
                        errorCode != 1 &&
                        errorCode != 2 &&
                        errorCode != 3) {
                        Integer.toString(errorCode);
                    }
                    // A failed load still calls onClosed(true), so a caller waiting to finish its
                    // Activity is released.
                    state = InterstitialManager.State.ERROR;
                    if (listener != null) {
                        listener.onClosed(true);
                    }
                }
                
                @Override
                public void onAdClosed() {
                    // Forwards to notifyClosed, which reaches the listener that show assigned.
                    AdMobData.this.notifyClosed();
                }
            };
            
        /**
         * Loading starts in the constructor, so the data begins in LOADING and reaches READY
         * through onLoaded.
         */
        public AdMobData(Activity activity, String adUnitId, InterstitialManager.Location location) {
            super(location);
            this.activity = activity;
            this.adUnitId = adUnitId;
            load();
        }
        
        @Override
        public void load() {
            // A new ad object is built on every load, so reload after SHOWN or ERROR requests a
            // fresh ad instead of reusing the old one.
            adView = new m_2(activity);
            adView.a_4.setAdUnitId(adUnitId);
            adView.b(listener2);
            adView.a_4.zza(new e_2.a().a().a);
        }
        
        @Override
        public void show() {
            adView.a_4.show();
        }
        
    }
    
}
