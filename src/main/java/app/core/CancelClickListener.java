package app.core;

import android.content.DialogInterface;

import app.catalog.Alert;

/**
 * Dialog button listener that dispatches a {@code false} result for its alert.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

  public final Alert alert;

  /**
   * @param alert The alert the result is dispatched for.
   */
  public CancelClickListener(Alert alert) {
    this.alert = alert;
  }

  @Override
  public void onClick(DialogInterface dialog, int ignored) {
    // Always dispatches false, whichever button or dialog triggered it.
    AlertManager.onAlertFinished(alert, false);
  }
}
