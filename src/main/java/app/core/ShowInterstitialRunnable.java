/*
 * Picks and shows one interstitial, trying a mediated one first when the waterfall loader's queue
 * has a current ad that is loaded. If no mediated ad is shown, a built-in dialog screen is chosen
 * from the options' layout and up to two random draws. The queue's shown flag is set on the first
 * pick, so later runs never pick from that queue again.
 */
package app.core;

import android.app.Activity;
import android.util.Log;

import app.internal.task.AdConfigBuilder;
import app.internal.task.InterstitialListener;
import app.catalog.SkipReason;
import app.interstitial2.InterstitialLoader;
import app.interstitial2.InterstitialWaterfallLoader;
import app.interstitial2.InterstitialQueue;
import app.interstitial2.InterstitialShowTimeout;
import app.interstitial2.LoadError;
import app.interstitial2.EventLogger;
import app.interstitial2.MediationUtil;
import app.support.UiThread;

/**
 * Shows an interstitial: a loaded mediated one if available, otherwise one of the built-in kinds.
 */
public class ShowInterstitialRunnable implements Runnable {
  public final Activity activity;
  public final boolean fullscreen;
  public final InterstitialOptions options;
  public final InterstitialListener callback;
  public final InterstitialWaterfallLoader mediated;
  public final double probability;
  public final SkipReason skipReason;

  public ShowInterstitialRunnable(Activity activity, boolean fullscreen, InterstitialOptions options,
      InterstitialListener callback, InterstitialWaterfallLoader mediated, double probability,
      SkipReason skipReason) {
    this.activity = activity;
    this.fullscreen = fullscreen;
    this.options = options;
    this.callback = callback;
    this.mediated = mediated;
    this.probability = probability;
    this.skipReason = skipReason;
  }

  @Override
  public void run() {
    if (mediated != null) {
      boolean shown = false;
      if (!mediated.destroyed) {
        InterstitialQueue queue = mediated.queue;
        InterstitialLoader loader = null;
        // Picking a loader destroys all others and marks the queue shown even if the picked one is
        // not loaded and nothing ends up shown.
        if (!queue.shown && queue.current != null) {
          // Cancel every loader except the selected one
          for (InterstitialLoader other : queue.ads) {
            if (other != queue.current) {
              other.destroy();
            }
          }
          queue.shown = true;
          loader = queue.current;
        }
        if (loader != null) {
          if (loader.state == InterstitialLoader.InterstitialState.LOADED) {
            loader.state = InterstitialLoader.InterstitialState.OPENING;
            Log.d("AppBrain", "Showing mediated interstitial from " + loader.config.adapterType());
            MediationUtil.InterstitialAdapterWrapper holder = loader.adapter;
            boolean showInterstitial;
            try {
              // Any Throwable from the adapter counts as a failed show and goes to onOpenFailed.
              showInterstitial = holder.adapter.showInterstitial();
            } catch (Throwable e) {
              Log.i("AppBrain", "Error showing interstitial: " + holder.adType + ", " + e);
              showInterstitial = false;
            }
            if (showInterstitial) {
              UiThread.handler.postDelayed(new InterstitialShowTimeout(loader),
                  loader.showTimeoutMs);
              shown = true;
            } else {
              loader.onOpenFailed(LoadError.ERROR);
            }
          }
          if (shown) {
            EventLogger.getInstance().onShown(mediated.placementId);
          }
        }
      }
      // Only a successful adapter show ends here; a destroyed loader, a queue already used, an ad
      // not loaded or a failed show all fall through to the built-in screens.
      if (shown) {
        return;
      }
    }

    AdConfigBuilder.AppsLayout type = options.type;
    // MORE_APPS and SINGLE_APP always get their own screen; any other layout goes through the
    // random draws.
    if (type == AdConfigBuilder.AppsLayout.MORE_APPS) {
      AdDialogFragment
          .showDefault(activity, fullscreen, options, callback, skipReason);
    } else if (type == AdConfigBuilder.AppsLayout.SINGLE_APP) {
      AdDialogFragment.showSingleApp(activity, fullscreen, options, callback);
    } else {
      // Example: with probability 0.3, a draw of 0.2 shows the offer wall, while 0.5 leads to a
      // second draw against the apppopup setting (0.05 if unset) that picks the single-app popup
      // or else the default interstitial.
      if (Math.random() < probability) {
        AdDialogFragment.Request request = new AdDialogFragment.Request(options,
            skipReason != null ? skipReason : SkipReason.SKIPPED_INTERSTITIAL);
        request.listener = callback;
        AdDialogFragment.showRequest(activity, request);
      } else {
        boolean showAppPopup =
            Math.random() < SettingsStore.Holder.INSTANCE.getDouble("apppopup", 0.05);
        if (showAppPopup) {
          AdDialogFragment.showSingleApp(activity, fullscreen, options, callback);
        } else {
          AdDialogFragment
              .showDefault(activity, fullscreen, options, callback, skipReason);
        }
      }
    }
  }
}
