/*
 * Records on an ad dialog that it was cancelled, by setting its cancelled flag when Android
 * reports a cancel.
 */
package app.core;

import android.content.DialogInterface;

import app.core.AdDialogs.AdDialog;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
  public final AdDialog dialog;

  public DialogCancelListener(AdDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    dialog.cancelled = true;
  }
}
