package app.core;

import android.content.DialogInterface;

import app.catalog.Alert;

/**
 * Dialog button listener that dispatches a {@code false} result for its host.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

  public final Alert host;

  /**
   * @param host The callback the result is dispatched for.
   */
  public CancelClickListener(Alert host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int ignored) {
    // Always dispatches false, whichever button or dialog triggered it.
    AlertManager.onAlertFinished(host, false);
  }
}
