/*
 * Runnable that cancels a given ad dialog when run, so the cancel can be posted or scheduled.
 */
package app.core;

import app.core.AdDialogs.AdDialog;

public class DialogDismisser implements Runnable {

  public final AdDialog dialog;

  public DialogDismisser(AdDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.cancel();
  }
}
