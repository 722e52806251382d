package app.core;

import android.content.DialogInterface;

import app.catalog.ResultCallback;

/**
 * Dialog button listener that dispatches a {@code false} result for its host.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

  public final ResultCallback host;

  /**
   * @param host The callback the result is dispatched for.
   */
  public CancelClickListener(ResultCallback host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int ignored) {
    // Always dispatches false, whichever button or dialog triggered it.
    ResultDispatcher.dispatch(host, false);
  }
}
