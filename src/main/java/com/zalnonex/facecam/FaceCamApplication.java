/*
 * Runs the app's process-wide start-up. In the main process only, it does one-time SDK set-up
 * guarded by Settings.enabled, then attaches lifecycle callbacks or an overlay to any current
 * activity. The main process is found by matching this pid to a running-process entry named
 * exactly after the package. In every process, it registers an event tracker with Analytics and
 * installs FilterCatalog's filter provider and share text. It also sets the ads-enabled provider
 * and AdMob settings, and installs a crash handler that wraps the previous default handler.
 */
package com.zalnonex.facecam;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import admob.settings.AdmobSettings;
import admob.settings.AdmobSettingsHolder;
import admob.settings.AdsEnabledHolder;

import ads.settings.AdsEnabledState;

import androidx.multidex.MultiDexApplication;

import app.ads.Analytics;
import app.core.ActivityMonitor;
import app.core.CallbackAdapter;
import app.core.ConfigLoader;
import app.core.DebugLogDisabler;
import app.core.FeedbackLoader;
import app.core.LogSink;
import app.core.OverlayHelper;
import app.core.ScheduleJobCheck;
import app.core.Screen;
import app.core.Settings;
import app.core.WebViewSettings;
import app.events.EventTracker;
import app.filters.FilterCatalog;
import app.support.AppPrefs;
import app.support.BackgroundTask;
import app.support.Constants;
import app.support.CrashReportTask;
import app.support.CrashReporter;
import app.support.HostActivity;
import app.support.LifecycleHelper;
import app.support.UiThread;
import app.video.filter.FilterFactory;

import com.appbrain.AppBrainActivity;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class FaceCamApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LifecycleHelper.extraEmailLine = getString(R.string.extraEmailLine);

        // Whether this is the app's own main process.
        boolean isMainProcess = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A null service or a null process list leaves isMainProcess false, so all main-process
        // set-up is skipped.
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // A process declared with its own name, such as the package plus a suffix, has
                    // a different processName and does not match.
                    if (info.pid == myPid && getPackageName().equals(info.processName)) {
                        isMainProcess = true;
                        break;
                    }
                }
            }
        }

        if (isMainProcess) {
            if (Settings.enabled) {
                // Cleared before the set-up runs, so any later onCreate in the same process sees
                // false and skips this block.
                Settings.enabled = false;

                MobileAds.initialize(this);
                LogSink logSink = LogSink.instance;
                WebViewSettings.instance.customizeConfiguration(this);
                Screen.createdListener = new CallbackAdapter(logSink);
                registerActivityLifecycleCallbacks(new ActivityMonitor());

                AppPrefs appPrefs = AppPrefs.instance;
                DebugLogDisabler debugLogDisabler = DebugLogDisabler.instance;
                appPrefs.ensureInitialized();
                // When enqueueIfNotInitialized returns false, the disabler is run on the UI thread
                // instead. The feedback loader below follows the same pattern.
                if (!AppPrefs.PendingQueue.enqueueIfNotInitialized(appPrefs.initCallbacks, debugLogDisabler)) {
                    UiThread.runOnUiThread(debugLogDisabler);
                }
                appPrefs.runWhenReady(ConfigLoader.INSTANCE);
                // The SDK's background job is scheduled again if it is not pending (queued events wait for it).
                appPrefs.runWhenReady(new ScheduleJobCheck());
                Analytics.ensureTracker();
                FeedbackLoader feedbackLoader = FeedbackLoader.instance;
                appPrefs.ensureInitialized();
                if (!AppPrefs.PendingQueue.enqueueIfNotInitialized(appPrefs.initCallbacks, feedbackLoader)) {
                    UiThread.runOnUiThread(feedbackLoader);
                }
            }

            Activity activity = UiThread.findActivity(this);
            // AppBrain activities get neither a listener nor an overlay. A HostActivity gets
            // lifecycle callbacks, and any other activity gets the overlay.
            if (activity != null && !(activity instanceof AppBrainActivity)) {
                if (activity instanceof HostActivity) {
                    ((HostActivity) activity).addListener(new Settings.LifecycleCallbacks(activity));
                } else {
                    OverlayHelper.showOverlay(activity);
                }
            }
        }

        EventTracker eventTracker = new EventTracker();
        Analytics.ensureTracker();
        int reserved = Constants.reserved;
        if (!Analytics.tracker.listeners.contains(eventTracker)) {
            Analytics.tracker.listeners.add(eventTracker);
        }
        FilterFactory filterFactory = FilterFactory.INSTANCE;
        // Filter creation is deferred until FilterCatalog calls the provider, which passes its
        // context to the factory.
        FilterCatalog.filterProvider = context -> {
            return filterFactory.createFilters(context);
        };
        FilterCatalog.shareText =
                "Check out this funny face! " + getString(R.string.share_url);

        AdsEnabledHolder.provider = new AdsEnabledState();
        // postValue hands the value to the main thread, so observers receive it after this call
        // returns rather than during it.
        AdmobSettingsHolder.settings.postValue(new AdmobSettings(true, 500));

        // A crash writes its report; reports left by an earlier run are handled in the background.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashReporter.CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
        BackgroundTask.executor.execute(new CrashReportTask());
    }
}
