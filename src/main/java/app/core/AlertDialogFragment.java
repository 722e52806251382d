/*
 * Shows a platform dialog for an Alert passed in serialized form under the "Alert" argument and
 * keeps it tied to AlertManager's current alert. onCreateDialog parses the alert into the alert
 * field, which onResume and onCancel read later. onResume dismisses the dialog once this alert is
 * no longer current, and cancelling reports the alert finished with false.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import app.catalog.Alert;

import com.google.protobuf.InvalidProtocolBufferException;

public class AlertDialogFragment extends DialogFragment {
   public static final int DEFAULT_VALUE = 0;
   public Alert alert;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      try {
         this.alert = Alert.parseFrom(this.getArguments().getByteArray("Alert"));
      } catch (InvalidProtocolBufferException e) {
      }

      Activity activity = this.getActivity();
      Alert alert = this.alert;
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(alert.message_);
      // Alerts with a cancel button get two buttons: negative uses cancelText_ or the platform
      // Cancel label, and positive uses okText_ or the platform OK label and goes to
      // ShareClickListener.
      if (alert.hasCancelButton()) {
         String buttonMessage;
         if (!TextUtils.isEmpty(alert.cancelText_)) {
            buttonMessage = alert.cancelText_;
         } else {
            buttonMessage = activity.getString(android.R.string.cancel);
         }

         builder.setNegativeButton(buttonMessage, new CancelClickListener(alert));
         if (!TextUtils.isEmpty(alert.okText_)) {
            buttonMessage = alert.okText_;
         } else {
            buttonMessage = activity.getString(android.R.string.ok);
         }

         builder.setPositiveButton(buttonMessage, new ShareClickListener(alert, activity));
      } else {
         // Without a cancel button there is one neutral button, labelled okText_ or platform OK,
         // wired to CancelClickListener.
         String neutralText;
         if (!TextUtils.isEmpty(alert.okText_)) {
            neutralText = alert.okText_;
         } else {
            neutralText = activity.getString(android.R.string.ok);
         }

         builder.setNeutralButton(neutralText, new CancelClickListener(alert));
      }

      return builder.create();
   }

   @Override
   public void onResume() {
      super.onResume();
      Alert alert = this.alert;
      Alert current = AlertManager.current;
      boolean isCurrent;
      // A null current alert counts as not current, so the dialog is dismissed in that case too.
      if (current != null && current.id_ == alert.id_) {
         isCurrent = true;
      } else {
         isCurrent = false;
      }

      if (!isCurrent) {
         this.dismiss();
      }

   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      AlertManager.onAlertFinished(this.alert, false);
   }
}
