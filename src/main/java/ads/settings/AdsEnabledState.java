/*
 * Mirrors the enabled state of the shared ExpiryGate in a LiveData. The constructor seeds the
 * LiveData with the gate's current value and registers a runnable in the gate's listeners that
 * posts each new value. isAdsEnabled reads that LiveData, so it reflects the last value applied on
 * the main thread.
 */
package ads.settings;

import androidx.lifecycle.LiveData;

import app.gate.ExpiryGate;
import admob.settings.AdsEnabledProvider;

import androidx.lifecycle.MutableLiveData;

public final class AdsEnabledState implements AdsEnabledProvider {
    public final MutableLiveData<Boolean> adsEnabledLiveData;
    /**
     * Field initializers run before the constructor body, so the gate is already set when the
     * constructor reads it.
     */
    public final ExpiryGate adSettings = ExpiryGate.INSTANCE;
    public final Runnable settingsObserver;

    public AdsEnabledState() {
        Boolean isEnabled = adSettings.isEnabled();
        adsEnabledLiveData = new MutableLiveData<>(isEnabled);
        settingsObserver = new Runnable() {
            @Override
            public final void run() {
                MutableLiveData<Boolean> liveData = adsEnabledLiveData;
                ExpiryGate settings = adSettings;
                Boolean isEnabled = settings.isEnabled();
                // posts the new value to the main thread unless a post is already pending
                liveData.postValue(isEnabled);
            }
        };
        adSettings.listeners.add(settingsObserver);
    }

    public LiveData<Boolean> getAdsEnabled() {
        return adsEnabledLiveData;
    }

    @Override
    public boolean isAdsEnabled() {
        LiveData<Boolean> adsEnabled = getAdsEnabled();
        Boolean value = adsEnabled.getValue();
        // Having no value yet counts as enabled.
        if (value == null) {
            value = Boolean.TRUE;
        }
        return value;
    }
}
