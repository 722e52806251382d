package app.interstitial2;

import android.util.Log;

import app.events.ResultCode;

/**
 * This Runnable is executed when an interstitial times out to show.
 */
public class InterstitialShowTimeout implements Runnable {
  public final InterstitialLoader interstitial;

  public InterstitialShowTimeout(InterstitialLoader interstitial) {
    this.interstitial = interstitial;
  }

  @Override
  public void run() {
    // Fires only while still OPENING. The state stays unchanged, so a late open or close callback
    // is still handled.
    if (interstitial.state != InterstitialLoader.InterstitialState.OPENING) {
      return;
    }
    Log.println(Log.DEBUG, "AppBrain", "Timeout showing mediated interstitial from "
        + interstitial.config.adapterType());
    InterstitialLoader.InterstitialListener l = interstitial.listener;
    l.onShowFailed(ResultCode.TIMEOUT);
    // The adapter is not destroyed here.
  }
}
