/*
 * Loads banner ads through a CustomEventBanner implementation whose class name comes from the
 * config. createView instantiates that class by reflection, posts a PendingBannerLoad to the
 * handler created in configure, and blocks up to 500 ms on a latch that BannerLoadCallback
 * releases. configure must therefore run before createView.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.appbrain.mediation.AdMobAppBrainBannerAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;

import app.support.UiThread;
import app.util.text.TextHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import vw.SCMView;

/**
 * Provider for banner ads loaded through a CustomEventBanner class named in the config.
 */
public class BannerProvider extends AdProvider {
  public Handler handler;
  public String extra;
  public String className;

  public BannerProvider(Context context) {
    super(context);
  }

  @Override
  public void configure(JSONObject config) {
    className = config.optString("clazz");
    extra = config.optString("extra");
    // Created without a Looper argument, so it binds to the looper of the thread that calls
    // configure.
    handler = new Handler();
  }

  @Override
  public SCMView.Holder createView(final Context context, AdSize adSize, Runnable refreshCallback) {
    // Banner requests need an Activity; if the context is not backed by one, no ad is returned.
    final Activity activity = UiThread.findActivity(context);
    if (activity == null) {
      return null;
    }
    final CustomEventBanner customEventBanner;
    try {
      // Any failure here, such as an empty or unknown class name or a class that is not a
      // CustomEventBanner, yields null instead of an exception.
      Class<?> clazz = Class.forName(className);
      customEventBanner = (CustomEventBanner) clazz.newInstance();
    } catch (Throwable e) {
      TextHelper.newBuilder("Throwable trying to instantiate ").append(className).append(" ").append(e).toString();
      return null;
    }
    // One-element array used as an out-parameter that the callback fills in on the handler's
    // thread.
    final SCMView.Holder[] ret = new SCMView.Holder[1];
    final CountDownLatch latch = new CountDownLatch(1);
    handler.post(new PendingBannerLoad(this, customEventBanner, activity, latch, ret, context));

    try {
      // Waits at most 500 ms; on timeout or interrupt ret[0] is still null and null is returned,
      // and a load that finishes later writes into ret after this call has returned.
      latch.await(500, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
    }

    return ret[0];
  }

  @Override
  public int getAdHeight(Context context) {
    // Height follows the banner size the adapter computes for this context, not the 50/90 dp
    // default.
    return AdMobAppBrainBannerAdapter.calcAdSize(context).getHeightInPixels(context);
  }
}
