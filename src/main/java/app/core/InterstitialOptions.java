/*
 * Serializable settings for one interstitial: an analytics name, layout, colour scheme, display
 * mode and ad id, all held in final fields. They are either taken from an AdConfigBuilder, where
 * layout and scheme are always SMART whatever the config says, or copied from another options
 * object with a new analytics name. The ad id is checked when read: an id not flagged as
 * interstitial is reported and replaced by null.
 */
package app.core;

import android.util.Log;

import app.internal.task.AdConfigBuilder;
import app.internal.task.AdId;
import app.log.DebugLog;

import java.io.Serializable;

/**
 * Options for controlling various aspects of interstitials.
 */
public class InterstitialOptions implements Serializable {
  public final String analyticsId;
  public final AdConfigBuilder.AppsLayout type;
  public final AdConfigBuilder.ColorScheme theme;
  public final AdConfigBuilder.DisplayMode screenType;
  public final AdId adId;

  /**
   * Creates interstitial options from the given config, or from a default config if it is null.
   */
  public InterstitialOptions(AdConfigBuilder config) {
    if (config == null) {
      config = new AdConfigBuilder();
    }
    // The config's mediation name becomes the analytics id.
    this.analyticsId = config.mediationName;
    this.type = AdConfigBuilder.AppsLayout.SMART;
    this.theme = AdConfigBuilder.ColorScheme.SMART;
    this.screenType = config.displayMode;
    this.adId = config.adId;
  }

  public InterstitialOptions() {
    this(null);
  }

  /**
   * Copies every setting except the analytics id, which is replaced.
   */
  public InterstitialOptions(InterstitialOptions base, String customAnalytics) {
    this.analyticsId = customAnalytics;
    this.type = base.type;
    this.theme = base.theme;
    this.screenType = base.screenType;
    this.adId = base.adId;
  }

  public AdId getAdId() {
    return validateAdId(adId);
  }

  public static AdId validateAdId(AdId adId) {
    // A null id passes through unchanged; only a non-null id without the interstitial flag is
    // rejected.
    if (adId == null || adId.interstitial) {
      return adId;
    }

    String message = "Ad id '" + adId + "' is not an interstitial id. Using no ad id instead.";
    DebugLog.warn(message);
    Log.e("AppBrain", message);
    return null;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("InterstitialOptions{");
    sb.append("customAnalytics=\'").append(analyticsId).append('\'');
    sb.append(", type=").append(type);
    sb.append(", theme=").append(theme);
    sb.append(", screenType=").append(screenType);
    sb.append(", adId=").append(adId);
    sb.append('}');
    return sb.toString();
  }
}
