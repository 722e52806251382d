/*
 * Builds AdMob interstitial data for a location when an ad unit ID is configured, and maps AdMob
 * listener callbacks onto the shared InterstitialData states. Loading starts as soon as the data
 * is constructed. A loaded ad moves to READY via onLoaded, a failed load moves to ERROR and
 * reports a close to any listener, and a closed ad reports a close.
 */
package app.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import app.log.DebugLog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobCreator implements InterstitialManager.Creator {
    public static final String TAG = "a";
    
    public final String adUnitId;
    
    public AdMobCreator(String adUnitId) {
        this.adUnitId = adUnitId;
        // An empty or null ID only produces a warning here; create then returns null for it, and
        // getInterstitial passes that null straight to its caller.
        if (TextUtils.isEmpty(adUnitId)) {
            DebugLog.warn("Provide ad unit ID");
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
        
        public InterstitialAd interstitialAd;
        
        public final AdListener adListener =
            new AdListener() {
                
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
                    // ERROR lets a later reload start a fresh load; the listener, which show sets
                    // only when it accepts this data, is told onClosed(true) so the waiting caller
                    // moves on.
                    state = InterstitialManager.State.ERROR;
                    if (listener != null) {
                        listener.onClosed(true);
                    }
                }
                
                @Override
                public void onAdClosed() {
                    AdMobData.this.notifyClosed();
                }
            };
            
        public AdMobData(Activity activity, String adUnitId, InterstitialManager.Location location) {
            super(location);
            this.activity = activity;
            this.adUnitId = adUnitId;
            load();
        }
        
        @Override
        public void load() {
            // Each load creates a new InterstitialAd, so a reload after SHOWN or ERROR does not
            // reuse the previous ad object.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(adListener);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        
        @Override
        public void show() {
            interstitialAd.show();
        }
        
    }
    
}
