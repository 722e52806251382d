package app.core;

import android.app.Activity;

import app.catalog.Alert;
import app.log.DebugLog;
import app.support.AppPrefs;

/**
 * The alert the server sends in its settings (the Alert message, Base64, under "alert"): shown by
 * {@link AlertDialogTask} until the user answers it once; the answered ids are remembered.
 */
public class AlertManager {
    /** The alert now offered to the user, or null. */
    public static Alert current;

    /** Shows the server's alert over the activity, unless it was answered before. */
    public static void show(Activity activity) {
        Alert alert = DebugLog.decode(Alert.DEFAULT_INSTANCE.getParserForType(),
                SettingsStore.instance.getString("alert", null));
        // The answer is remembered per id, so an alert with a new id is shown even after an old
        // one was answered. If nothing decodes, nothing is shown.
        if (alert != null && !AppPrefs.instance.getSdkPrefs().prefs.getBoolean("alert_done_" + alert.id_, false)) {
            current = alert;
            new AlertDialogTask(activity, alert).run();
        }
    }

    /** The user answered the alert (OK: accepted); it is not shown again. */
    public static void onAlertFinished(Alert alert, boolean accepted) {
        // The answer is stored even if another alert is current now.
        AppPrefs.instance.getSdkPrefs().prefs.edit().putBoolean("alert_done_" + alert.id_, true).apply();
        // Only the alert being answered is cleared as current.
        if (current != null && current.id_ == alert.id_) {
            current = null;
        }
        DebugLog.log("alert " + alert.id_ + (accepted ? " accepted" : " cancelled"));
    }
}
