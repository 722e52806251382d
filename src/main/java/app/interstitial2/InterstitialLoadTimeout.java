/*
 * Runs after an interstitial's load delay and, only if the load is still pending, marks it timed
 * out and reports a TIMEOUT load failure.
 */
package app.interstitial2;

import android.util.Log;

/**
 * This Runnable is executed when an interstitial times out to load.
 */
public class InterstitialLoadTimeout implements Runnable {
  public final InterstitialLoader interstitial;

  public InterstitialLoadTimeout(InterstitialLoader interstitial) {
    this.interstitial = interstitial;
  }

  @Override
  public void run() {
    if (interstitial.state != InterstitialLoader.InterstitialState.LOADING) {
      return;
    }
    // The adapter is not destroyed, so a later load callback can still move LOADING_TIMEOUT to
    // LOADED.
    interstitial.state = InterstitialLoader.InterstitialState.LOADING_TIMEOUT;
    Log.println(Log.DEBUG, "AppBrain", "Timeout loading mediated interstitial from "
        + interstitial.config.adapterType());
    interstitial.listener.onLoadFailed(LoadError.TIMEOUT);
  }
}
