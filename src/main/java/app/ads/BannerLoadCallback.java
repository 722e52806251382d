/*
 * Receives the outcome of a banner request and hands it back to a thread blocked on the shared
 * latch. On success it stores a holder wrapping the loaded view in slot 0 of the shared array
 * before counting down; on failure it only counts down, leaving the slot null.
 */
package app.ads;

import android.view.View;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.concurrent.CountDownLatch;

import vw.SCMView;

public class BannerLoadCallback implements CustomEventBannerListener {
  public final CountDownLatch latch;
  public final SCMView.Holder[] ret;

  public BannerLoadCallback(BannerProvider provider, CountDownLatch latch,
                     SCMView.Holder[] ret) {
    this.latch = latch;
    this.ret = ret;
  }

  @Override
  public void onAdFailedToLoad(int errorcode) {
    latch.countDown();
  }

  @Override
  public void onAdClicked() {
  }

  @Override
  public void onAdLoaded(final View adView) {
    // The holder's lifecycle methods do nothing; it only returns the view that the banner network
    // supplied.
    ret[0] = new SCMView.Holder() {
      @Override
      public void resume(View view) {
      }

      @Override
      public void pause(View view) {
      }

      @Override
      public void destroy(View view) {
      }

      @Override
      public View getView() {
        return adView;
      }
    };
    // Counted down after ret[0] is written, so the waiting thread sees the holder once await
    // returns.
    latch.countDown();
  }
}
