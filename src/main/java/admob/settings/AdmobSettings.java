/*
 * Immutable value pairing a server-enabled flag with a per-mille number, compared, hashed and
 * printed by both fields.
 */
package admob.settings;

import app.util.text.TextHelper;

public final class AdmobSettings {
    public final boolean admobServerEnabled;
    public final int admobPromille;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Equal only to another AdmobSettings with the same flag and promille; null or another
            // type gives false.
            return (obj instanceof AdmobSettings) && this.admobServerEnabled == ((AdmobSettings) obj).admobServerEnabled && this.admobPromille == ((AdmobSettings) obj).admobPromille;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int enabled = this.admobServerEnabled ? 1 : 0;
        // True adds 31 and false adds 0 to the promille, e.g. (true, 250) gives 281 and (false,
        // 250) gives 250.
        return (enabled != 0 ? 1 : enabled) * 31 + this.admobPromille;
    }

    @Override
    public String toString() {
        StringBuilder builder = TextHelper.newBuilder("AdmobSettings(admobServerEnabled=");
        builder.append(this.admobServerEnabled);
        builder.append(", admobPromille=");
        builder.append(this.admobPromille);
        builder.append(")");
        return builder.toString();
    }

    public AdmobSettings(boolean admobServerEnabled, int admobPromille) {
        this.admobServerEnabled = admobServerEnabled;
        this.admobPromille = admobPromille;
    }
}
