package app.core;

import app.support.Callback;

/**
 * Passes the result taken from an {@link InterstitialView} on to the wrapped {@link Callback}.
 */
public final class CallbackAdapter implements Callback<InterstitialView> {
  public final Callback<Object> callback;

  public CallbackAdapter(Callback<Object> callback) {
    this.callback = callback;
  }

  @Override
  public final void onResult(InterstitialView result) {
    // Only the value from getResult reaches the wrapped callback, never the view.
    callback.onResult(result.getResult());
  }
}
