package app.core;

import app.support.Callback;

/**
 * Passes the name of each created {@link Screen} on to the wrapped {@link Callback}.
 */
public final class CallbackAdapter implements Callback<Screen> {
  public final Callback<String> callback;

  public CallbackAdapter(Callback<String> callback) {
    this.callback = callback;
  }

  @Override
  public final void onResult(Screen result) {
    // Only the screen name reaches the wrapped callback, never the screen.
    callback.onResult(result.getScreenName());
  }
}
