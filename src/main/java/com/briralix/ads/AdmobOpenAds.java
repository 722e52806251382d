/*
 * Loads and shows an AdMob app-open ad when the app's process returns to the foreground. An
 * ActivityTracker registered with the Application remembers the most recently started or resumed
 * activity. On the process's onStart, a lifecycle observer tries to show the cached ad over that
 * activity, unless it is an AppBrain or AdMob ad screen. A cached ad stays usable for four hours
 * after it loads. When no ad can be shown and ads are enabled, the show path starts a load
 * instead, so a later return can show the ad.
 */
package com.briralix.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import admob.settings.AdmobListener;
import admob.settings.AdmobOpenAdCallback;
import admob.settings.DelegatingAdsEnabled;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.log2.Log2;

import com.appbrain.AppBrainActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AdmobOpenAds implements AdmobListener {

  public final Application application;
  public final String adId;
  public final Context appContext;
  /**
   * Filled only by onAdLoaded; isAdAvailable uses it together with loadTime.
   */
  public AppOpenAd appOpenAd = null;
  public AppOpenAd.AppOpenAdLoadCallback loadCallback;
  public boolean isShowingAd = false;
  /**
   * Wall-clock milliseconds of the last successful load, from System.currentTimeMillis.
   */
  public long loadTime = 0;
  public final ActivityTracker activityTracker;
  public final DefaultLifecycleObserver lifecycleObserver;

  public AdmobOpenAds(Application application, String adId) {
    this.application = application;
    this.adId = adId;
    this.appContext = application.getApplicationContext();
    this.activityTracker = new ActivityTracker();
    this.lifecycleObserver = new DefaultLifecycleObserver() {

      @Override
      public void onStart(LifecycleOwner owner) {
        // Null before any activity has started and after any tracked activity has been destroyed.
        Activity activity = activityTracker.currentActivity;
        if (activity == null) {
          return;
        }
        if (!(activity instanceof AppBrainActivity) && !(activity instanceof AdActivity)) {

          showAppOpenAd(activity);
        }
      }
    };
    application.registerActivityLifecycleCallbacks(activityTracker);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
  }


  public final void loadAd() {
    // Do not load an ad while an unused one is still available.
    if (this.isAdAvailable()) return;
    this.loadCallback =
      new AppOpenAd.AppOpenAdLoadCallback() {
        /**
         * Called when an app open ad has loaded.
         *
         * @param ad the loaded app open ad.
         */
        @Override
        public void onAdLoaded(AppOpenAd ad) {
          // Called when an app open ad has loaded.
          appOpenAd = ad;
          // Recording the load time starts the four-hour window that isAdAvailable checks.
          loadTime = System.currentTimeMillis();
        }

        /**
         * Called when an app open ad has failed to load.
         *
         * @param loadAdError the error.
         */
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
          // Called when an app open ad has failed to load.
          Log2.logWarn("app open ad load failed");
        }
      };
    final AdRequest request = new AdRequest.Builder().build();
    // Loading is asynchronous. appOpenAd changes only when onAdLoaded runs later, and a failed
    // load changes no fields and only logs a warning.
    AppOpenAd.load(appContext, adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
  }

  public final boolean isAdAvailable() {
    // 1000 * 3600 * 4 = 14,400,000 ms (four hours), which fits in an int and is widened for the
    // long comparison. An ad loaded at time T counts as available until just before T +
    // 14,400,000.
    return this.appOpenAd != null && (System.currentTimeMillis() - this.loadTime < (1000 * 3600 * 4));
  }

  /**
   * Shows the ad if one is available and none is showing, otherwise loads a new one.
   */

  private void showAppOpenAd(Activity activity) {
    // All three conditions must hold. When ads are disabled, the else branch neither shows an ad
    // nor loads one.
    if (!this.isShowingAd && this.isAdAvailable() && DelegatingAdsEnabled.INSTANCE.isAdsEnabled()) {
      Log2.logInfo("Will show ad.");
      AdmobOpenAdCallback callback = new AdmobOpenAdCallback(this);
      AppOpenAd ad = this.appOpenAd;
      if (ad != null) {
        ad.show(activity, callback);
      }
    } else {
      Log2.logInfo("Can not show ad.");
      if (DelegatingAdsEnabled.INSTANCE.isAdsEnabled())
        this.loadAd();
    }
  }

  /**
   * Holds one reference to the latest started or resumed activity, which the observer above reads.
   */
  public static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
      Log2.logInfo("activity %s", activity.getClass().getName());
      currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
      Log2.logInfo("activity %s", activity.getClass().getName());
      currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      // Clears the reference whichever activity was destroyed, even one that is not the current
      // one.
      this.currentActivity = null;
    }
  }
}
