package ads.settings;

import androidx.lifecycle.LiveData;

import app.gate.ExpiryGate;
import admob.settings.AdsEnabledProvider;

import d.q.s;

/**
 * Shows whether ads are enabled as LiveData and keeps it in step with ExpiryGate.
 */
public final class AdsEnabledState implements AdsEnabledProvider {
    public final s<Boolean> adsEnabledLiveData;
    public final ExpiryGate adSettings = ExpiryGate.INSTANCE;
    public final Runnable settingsObserver;

    public AdsEnabledState() {
        Boolean isEnabled = adSettings.isEnabled();
        adsEnabledLiveData = new s<>(isEnabled);
        settingsObserver = new Runnable() {
            @Override
            public final void run() {
                LiveData liveData = adsEnabledLiveData;
                ExpiryGate settings = adSettings;
                Boolean isEnabled = settings.isEnabled();
                boolean postNeeded = false;
                // posts the new value to the main thread unless a post is already pending
                synchronized (liveData.a_4) {
                    if (liveData.f == LiveData.k) {
                        postNeeded = true;
                    }
                    liveData.f = isEnabled;
                }
                if (postNeeded) {
                    d.c.a.a.a.c().a.b(liveData.j);
                }
            }
        };
        // The observer is added and never removed, so it lives as long as the gate does.
        adSettings.listeners.add(settingsObserver);
    }

    public LiveData<Boolean> getAdsEnabled() {
        return adsEnabledLiveData;
    }

    @Override
    public boolean isAdsEnabled() {
        LiveData adsEnabled = getAdsEnabled();
        Object orDefault = adsEnabled.e;
        // No value set yet counts as enabled.
        if (orDefault == LiveData.k) {
            orDefault = null;
        }
        Boolean value = (Boolean) orDefault;
        if (value == null) {
            value = Boolean.TRUE;
        }
        return value;
    }
}
