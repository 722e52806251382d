/*
 * Shows an alert as a dialog fragment on the given activity, at most once per alert id. When run,
 * it stops if the activity is gone. It then flushes pending fragment transactions so that a dialog
 * added a moment ago shows up in the tag lookup. It skips the alert if a fragment with that
 * alert's tag already exists, and otherwise adds a new AlertDialogFragment that carries the
 * serialized alert.
 */
package app.core;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import app.catalog.Alert;
import app.log.DebugLog;
import app.support.UiThread;

public class AlertDialogTask implements Runnable {
    public final Activity activity;
    public final Alert alert;

    @Override
    public void run() {
        if (UiThread.isActivityGone(activity)) {
            return;
        }

        FragmentManager fm = activity.getFragmentManager();

        try {
            // Apply pending transactions before looking for an existing fragment.
            fm.executePendingTransactions();
        } catch (RuntimeException e) {
            DebugLog
                    .log("appalertdialog executept", e);
            // Without a flushed manager the tag lookup below can't be relied on, so the task stops
            // here.
            return;
        }

        if (fm.findFragmentByTag("appbrain.internal.AppAlertDialogManager" + alert.id_) != null) {
            // A fragment with the same tag is already there.
            return;
        }

        Bundle args = new Bundle();
        // The alert is stored as serialized bytes under the "Alert" key of the fragment arguments,
        // which Android keeps when it recreates the fragment.
        args.putByteArray("Alert", alert.toByteArray());
        DialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(args);
        String id = "appbrain.internal.AppAlertDialogManager" + alert.id_;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(dialog, id);
        try {
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state. It can still throw IllegalStateException, for example once the activity
            // is destroyed.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // A failed commit is ignored.
        }
    }

    public AlertDialogTask(Activity activity, Alert alert) {
        this.activity = activity;
        this.alert = alert;
    }
}
