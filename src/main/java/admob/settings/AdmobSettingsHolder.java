package admob.settings;

import d.q.s;

public final class AdmobSettingsHolder {
    public static final AdmobSettingsHolder INSTANCE = new AdmobSettingsHolder();
    /**
     * Starts with the server disabled and 0 promille until it is updated.
     */
    public static final s<AdmobSettings> settings = new s<>(new AdmobSettings(false, 0));
}
