/*
 * Holds one process-wide LiveData of ad settings, starting as disabled with promille 0.
 */
package admob.settings;

import androidx.lifecycle.MutableLiveData;

public final class AdmobSettingsHolder {
    public static final AdmobSettingsHolder INSTANCE = new AdmobSettingsHolder();
    public static final MutableLiveData<AdmobSettings> settings = new MutableLiveData<>(new AdmobSettings(false, 0));
}
