/*
 * Runs one pass of install tracking over the stored clicks in the logger's ClickTracker. For each
 * package it checks whether a clicked app is now installed or, having been installed, is gone,
 * sends INSTALL or UNINSTALL events, and rewrites the stored record with the new status. The age
 * of the click decides how soon the next pass is needed; clicks older than 26 hours get a final
 * check event and are dropped. The shortest delay found is handed to SendEventsTask, which flushes
 * queued events, schedules the next run and then calls the callback.
 */
package app.core;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.catalog.AppEvent;
import app.catalog.EventType;
import app.catalog.ClickInfo;
import app.core.Log2.LogEvent;
import app.metrics.EventCategory;
import app.metrics.MetricKind;
import app.support.PackageUtil;
import app.support.UiThread;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InstallChecker implements Runnable {
  public final AppEventLogger tracker;
  public final Runnable callback;

  public InstallChecker(AppEventLogger tracker, Runnable callback) {
    this.tracker = tracker;
    this.callback = callback;
  }

  @SuppressWarnings("boxing")
  @Override
  public void run() {
    ClickTracker clickTracker = tracker.clickTracker;
    LogEvent startEvent = Log2.newLogEvent(EventCategory.INSTALL_TRACKING, "start");
    startEvent.putCounter(MetricKind.TRACKING_MAP_SIZE, clickTracker.clicks.size());
    startEvent.send();
    long now = System.currentTimeMillis();
    long nextCallInMs = Long.MAX_VALUE;
    int found = 0;

    // Iterates a snapshot because the loop puts and removes entries in the same map.
    Set<Map.Entry<String, ClickInfo>> entrySet =
        new HashSet<>(clickTracker.clicks.entrySet());
    for (Map.Entry<String, ClickInfo> entry : entrySet) {
      String pkg = entry.getKey();
      ClickInfo rec = entry.getValue();

      long firstSeen = rec.timestamp;
      long deltaMs = now - firstSeen;
      // installStatus values as used here: 0 means not yet seen installed, 1 means seen installed,
      // and 2 means seen uninstalled after an install.
      boolean installed = rec.installStatus == 1;
      boolean checked = false;
      Long installTime = null;
      // A click timestamp in the future, for example after the clock was moved back, is reset to
      // now so the age starts at zero.
      if (deltaMs < 0) {
        firstSeen = now;
        deltaMs = 0;
        rec = rec.toBuilder().setTimestamp(firstSeen).build();
        clickTracker.clicks.put(pkg, rec);
      }

      if (rec.installStatus == 0) {
        checked = true;
        PackageInfo pkgInfo = PackageUtil.getPackageInfo(pkg);
        // A missing package yields null, which marks it as not installed.
        installTime = pkgInfo == null ? null : pkgInfo.firstInstallTime;
        if (installTime != null) {
          ++found;
          String entryDetails = clickTracker.formatAnalyticsId(rec.timestamp, deltaMs);
          AppEvent.Builder ev =
              AppEventLogger.createEvent(pkg, EventType.INSTALL, rec.clickAnalyticsId, entryDetails);
          // The event carries the system's first install time rather than the time this check ran.
          ev.setHappenedTime(installTime);
          AppEventLogger.SingletonHolder.instance.sendEvent(ev);
          rec = rec.toBuilder().setInstallStatus(1).build();
          clickTracker.clicks.put(pkg, rec);
          SettingsStore.Holder.INSTANCE.incrementCount("ow_inst");

          // Only clicks whose extra analytics id carries as=1 can have the app started after
          // install.
          if (TextUtils.equals(BrowserUtils.getParam(rec.extraAnalyticsId, "as"), "1")) {
            long minDeltaToConsiderForStart =
                SettingsStore.Holder.INSTANCE.getInt("asmd", 900) * 1000L; // 15 min
            long startDelta = SettingsStore.Holder.INSTANCE.getInt("asmind", 60) * 1000L; // 60 sec
            // With the defaults of 900 and 60 seconds, an install seen 20 seconds after the click
            // launches the app 40 seconds later. One seen 90 seconds after the click gives a delay
            // of -30 and launches at once. One seen 15 minutes or more after the click is not
            // launched.
            if (deltaMs < minDeltaToConsiderForStart) {
              long delay = startDelta - deltaMs;
              LogEvent logEvent = Log2.newLogEvent(EventCategory.INSTALL_TRACKING, "startup");
              logEvent.addMessage("Start " + pkg + " after " + deltaMs + ", delay: " + delay);
              logEvent.send();

              if (delay <= 0) {
                PackageUtil.launchApp(null, pkg, Intent.FLAG_ACTIVITY_NEW_TASK, true);
              } else {
                DelayedLaunch m = new DelayedLaunch(pkg);
                UiThread.handler.postDelayed(m, delay);
              }
            }
          }
        }
      }

      // Only records already marked installed before this pass are rechecked, so an install found
      // just above is not tested for removal in the same pass.
      if (installed && !checked) {
        PackageInfo pkgInfo = PackageUtil.getPackageInfo(pkg);
        installTime = pkgInfo == null ? null : pkgInfo.firstInstallTime;
        checked = true;

        if (installTime == null) {
          String entryDetails = clickTracker.formatAnalyticsId(rec.timestamp, deltaMs);
          AppEventLogger.SingletonHolder.instance.logEvent(pkg, EventType.UNINSTALL, rec.clickAnalyticsId,
              entryDetails, false);
          rec = rec.toBuilder().setInstallStatus(2).build();
          clickTracker.clicks.put(pkg, rec);
        }
      }
      // Polling slows as the click ages: every 30 seconds in the first 5 minutes, every 2 minutes
      // up to 15 minutes, every 5 minutes up to an hour, and every 30 minutes up to 26 hours.
      long delayMillis;
      if (deltaMs < 300 * 1000L) {
        delayMillis = 30 * 1000L;
      } else if (deltaMs < 15 * 60 * 1000L) {
        delayMillis = 120 * 1000L;
      } else if (deltaMs < 60 * 60 * 1000L) {
        delayMillis = 5 * 60 * 1000L;
      } else if (deltaMs < 26 * 60 * 60 * 1000L) {
        delayMillis = 30 * 60 * 1000L;
      } else {
        delayMillis = Long.MAX_VALUE;
        String entryDetails = clickTracker.formatAnalyticsId(rec.timestamp, deltaMs);
        // The final result reuses this pass's package lookup when there was one, and otherwise
        // queries the package now.
        AppEventLogger.SingletonHolder.instance.logEvent(pkg, EventType.FINAL_CHECK,
            rec.clickAnalyticsId, entryDetails,
            checked ? installTime != null : PackageUtil.getPackageInfo(pkg) != null);
        clickTracker.clicks.remove(pkg);
      }

      // The youngest click sets the time of the next pass. If every record was dropped, this stays
      // Long.MAX_VALUE.
      nextCallInMs = Math.min(nextCallInMs, delayMillis);
    }

    if (nextCallInMs != Long.MAX_VALUE) {
      Long.toString(nextCallInMs);
    }
    LogEvent endEvent = Log2.newLogEvent(EventCategory.INSTALL_TRACKING, "end");
    endEvent.addMessage("Found " + found + " new installs, " + nextCallInMs);
    endEvent.send();

    // -1 is passed when no record needs another check.
    long delay = nextCallInMs == Long.MAX_VALUE ? -1 : nextCallInMs;
    new SendEventsTask(tracker, delay, callback).execute();
  }
}
