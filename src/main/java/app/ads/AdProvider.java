package app.ads;

import android.content.Context;

import app.support.DensityUtils;
import app.support.UiThread;

import org.json.JSONException;
import org.json.JSONObject;

import vw.SCMView;

/**
 * Base class for ad providers. An ad provider takes a Context in its constructor.
 */
public abstract class AdProvider {
  public final Context context;

  public AdProvider(Context context) {
    this.context = context;
  }

  /**
   * Called once after construction for configuration. You have to store whatever you get from the
   * config.
   */
  public void configure(JSONObject config) throws JSONException {
  }

  /**
   * Gets the default ad height for this provider. Default is 50dp for small screens and 90dp for
   * large screens.
   */
  public int getAdHeight(Context context) {
    // Default height in pixels, converted from 90 dp on large screens and 50 dp otherwise.
    return DensityUtils.dpToPx(UiThread.isLargeScreen(context) ? 90f : 50f);
  }

  /**
   * Creates a new view with the ad. May return null to indicate that no ad is available.
   *
   * @param context         The context to create the view in.
   * @param adSize          The expected size of the view.
   * @param refreshCallback The callback to call when the ad should be refreshed.
   */
  public abstract SCMView.Holder createView(Context context, AdSize adSize, Runnable refreshCallback);

  /**
   * Wrapper class around two integers representing an ad size, in pixels. If a dimension has value 0, it means 'not specified'.
   */
  public static class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }
}
