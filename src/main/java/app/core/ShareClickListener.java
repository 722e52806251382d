package app.core;

import android.app.Activity;
import android.content.DialogInterface;

import app.catalog.Alert;

/** The OK button of an alert with a Cancel button: the alert is answered as accepted. */
public class ShareClickListener implements DialogInterface.OnClickListener {
    public final Alert alert;
    public final Activity activity;

    public ShareClickListener(Alert alert, Activity activity) {
        this.alert = alert;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is not checked; any click this listener gets answers the alert as
        // accepted.
        AlertManager.onAlertFinished(alert, true);
    }
}
