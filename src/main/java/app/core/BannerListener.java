/*
 * Handles an HTML banner's callbacks. A show request opens an ad dialog built from the owner's
 * orientation and mediation name, and a click or show request reports one banner click to the
 * owner.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import app.catalog.SkipReason;
import app.internal.task.AdConfigBuilder;
import app.log.DebugLog;
import app.support.UiThread;

/**
 * HTML banner callbacks that present a banner ad request and notify the owner once.
 */
public class BannerListener implements OfferWallBridge.OfferWallListener {

  public final BannerConfig owner;
  public final Context context;
  /**
   * Set by the first click or show request so that onBannerClick fires once; nothing shown here
   * resets it.
   */
  public boolean closed;

  public BannerListener(BannerConfig owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public void onAdClicked() {
    if (!closed) {
      closed = true;
      owner.onBannerClick();
    }
  }

  @Override
  public void onShowRequested() {
    AdConfigBuilder adConfigBuilder = new AdConfigBuilder();
    adConfigBuilder.displayMode = owner.orientation;
    adConfigBuilder.setMediationName(owner.mediationName);
    AdDialogFragment.Request request =
        new AdDialogFragment.Request(new InterstitialOptions(adConfigBuilder), SkipReason.BANNER);

    Activity activity = UiThread.findActivity(context);
    AdDialogFragment.showRequest(activity, request);
    // Later show requests still open the dialog; only the owner notification is skipped.
    if (!closed) {
      closed = true;
      owner.onBannerClick();
    }
  }

  @Override
  public void onClosed() {
    DebugLog.log("HTML banner tried to call close()");
  }
}
