/*
 * Runnable that BannerProvider posts to its handler to issue the actual banner request. It passes
 * the provider's extra string and the adapter-computed banner size for the context, along with a
 * BannerLoadCallback that shares the latch and result array with the waiting createView call.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.appbrain.mediation.AdMobAppBrainBannerAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;

import java.util.concurrent.CountDownLatch;

import vw.SCMView;

public final class PendingBannerLoad implements Runnable {
  public final BannerProvider provider;
  public final CustomEventBanner customEventBanner;
  public final Activity activity;
  public final CountDownLatch latch;
  public final SCMView.Holder[] ret;
  public final Context context;

  /**
   * Creates a new object.
   */
  public PendingBannerLoad(BannerProvider provider, CustomEventBanner customEventBanner,
                    Activity activity, CountDownLatch latch, SCMView.Holder[] ret,
                    Context context) {
    this.provider = provider;
    this.customEventBanner = customEventBanner;
    this.activity = activity;
    this.latch = latch;
    this.ret = ret;
    this.context = context;
  }

  @Override
  public final void run() {
    // extra goes in as the server parameter; the mediation ad request and custom event extras
    // arguments are both null.
    customEventBanner.requestBannerAd(activity, new BannerLoadCallback(provider, latch, ret),
        provider.extra, AdMobAppBrainBannerAdapter.calcAdSize(context), null, null);
  }
}
