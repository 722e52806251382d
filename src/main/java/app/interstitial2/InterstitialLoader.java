package app.interstitial2;

import android.content.Context;
import android.util.Log;

import com.appbrain.mediation.AppBrainInterstitialAdapter;

import app.core.SettingsStore;
import app.events.WaterfallEntry;
import app.events.ResultCode;
import app.support.UiThread;

import java.util.EnumSet;
import java.util.Set;

/**
 * Loads a mediated interstitial, waiting for the interstitial to be loaded and opened.
 */
public class InterstitialLoader implements AppBrainInterstitialAdapter.a {
  public enum InterstitialState {
    LOADING,
    LOADING_TIMEOUT,
    LOADED,
    OPENING,
    OPENED,
    DESTROYED
  }

  public final Context context;
  public final MediationUtil.InterstitialAdapterWrapper adapter;
  public final WaterfallEntry config;
  public final InterstitialListener listener;

  public InterstitialState state;
  public final long loadTimeoutMs;
  public final long showTimeoutMs;

  public interface InterstitialListener {
    void onAdLoaded();

    void onAdOpened();

    void onLoadFailed(LoadError error);

    void onAdClicked();

    /**
     * Called when the ad was closed.
     */
    void onAdClosed();

    /**
     * Called when the interstitial fails to open.
     */
    void onError(LoadError error);

    /**
     * Called when showing the interstitial did not complete, e.g. because it timed out.
     */
    void onShowFailed(ResultCode result);
  }

  public InterstitialLoader(Context context, MediationUtil.InterstitialAdapterWrapper adapter,
      WaterfallEntry config, InterstitialListener listener) {
    this.context = context;
    this.adapter = adapter;
    this.config = config;
    this.listener = listener;
    SettingsStore settings = SettingsStore.getInstance();
    loadTimeoutMs = settings.getLong("medinloti", 5000);
    showTimeoutMs = settings.getLong("medinshoti", 3000);
  }

  /** Called when the interstitial is clicked. */
  @Override
  public void c() {
    // A click while OPENING is taken as proof that the ad opened, so the click is not dropped.
    // Note that onAdOpened is not called in this case.
    if (state == InterstitialState.OPENING) {
      state = InterstitialState.OPENED;
    }
    if (checkState(EnumSet.of(InterstitialState.OPENED), "clicked")) {
      listener.onAdClicked();
    }
  }

  /** Called when the interstitial is closed. */
  @Override
  public void d() {
    // A close while still OPENING is accepted, for adapters that never report opened.
    if (checkState(EnumSet.of(InterstitialState.OPENING, InterstitialState.OPENED), "closed")) {
      destroy();
      listener.onAdClosed();
    }
  }

  /** Called when the interstitial is loaded. */
  @Override
  public void g() {
    // A load that arrives after the timeout is still accepted, even though onLoadFailed(TIMEOUT)
    // was already sent.
    if (checkState(EnumSet.of(InterstitialState.LOADING, InterstitialState.LOADING_TIMEOUT),
        "loaded")) {
      state = InterstitialState.LOADED;
      listener.onAdLoaded();
    }
  }

  /** Called when the interstitial is opened. */
  @Override
  public void h() {
    if (checkState(EnumSet.of(InterstitialState.OPENING), "opened")) {
      state = InterstitialState.OPENED;
      listener.onAdOpened();
    }
  }

  /**
   * Checks if we're currently in the given state(s), and logs the current state if we're not.
   *
   * @return true if we were in a matching state.
   */
  public final boolean checkState(Set<InterstitialState> states, String s) {
    UiThread.assertOnUiThread();
    String logLine = "Mediated interstitial from " + config.adapterType() + " " + s;
    if (!states.contains(state)) {
      Log.println(Log.DEBUG, "AppBrain",
          logLine + ", but ignoring because of unexpected state: " + state);
      return false;
    } else {
      Log.println(Log.DEBUG, "AppBrain", logLine);
      return true;
    }
  }

  /** Called when the interstitial failed to load or to open. */
  public void e(LoadError error) {
    // The same callback serves failures to load and failures to open, and the current state
    // decides which one it is.
    if (state == InterstitialState.OPENING) {
      onOpenFailed(error);
      return;
    }
    if (checkState(EnumSet.of(InterstitialState.LOADING, InterstitialState.LOADING_TIMEOUT),
        "failed to load: " + error)) {
      destroy();
      listener.onLoadFailed(error);
    }
  }

  public final void onOpenFailed(LoadError error) {
    if (checkState(EnumSet.of(InterstitialState.OPENING), "failed to open: " + error)) {
      destroy();
      listener.onError(error);
    }
  }

  /**
   * Safely destroys the ad.
   */
  public void destroy() {
    // Setting DESTROYED first makes repeated calls a no-op and causes every later adapter callback
    // to fail checkState.
    if (state == InterstitialState.DESTROYED) {
      return;
    }
    Log.println(Log.DEBUG, "AppBrain",
        "Destroying mediated interstitial from " + config.adapterType());
    state = InterstitialState.DESTROYED;
    try {
      adapter.adapter.onDestroy();
    } catch (Throwable t) {
      Log.println(Log.INFO, "AppBrain",
          "Error destroying interstitial: " + adapter.adType + ", " + t);
    }
  }
}
