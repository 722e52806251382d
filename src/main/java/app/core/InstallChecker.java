package app.core;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.catalog.InstallEvent;
import app.catalog.InstallEventType;
import app.catalog.InstallRecord;
import app.core.TrackingLog.LogEvent;
import app.metrics.EventCategory;
import app.metrics.MetricKind;
import app.support.PackageUtil;
import app.support.UiThread;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One pass over the tracked installs: reports new installs and uninstalls, drops stale entries and
 * schedules the next pass.
 */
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
    LogEvent startEvent = TrackingLog.log(EventCategory.INSTALL_TRACKING, "start");
    startEvent.putCounter(MetricKind.TRACKING_MAP_SIZE, clickTracker.entries.size());
    startEvent.send();
    long now = System.currentTimeMillis();
    long nextCallInMs = Long.MAX_VALUE;
    int found = 0;

    // Iterates over a copy because the loop puts and removes entries in the tracker map.
    Set<Map.Entry<String, InstallRecord>> entrySet =
        new HashSet<>(clickTracker.entries.entrySet());
    for (Map.Entry<String, InstallRecord> entry : entrySet) {
      String pkg = entry.getKey();
      InstallRecord rec = entry.getValue();

      long firstSeen = rec.firstSeen;
      long deltaMs = now - firstSeen;
      boolean installed = rec.state == 1;
      boolean checked = false;
      Long installTime = null;
      // A first-seen time in the future, from a clock change, is reset to now so the delta is
      // never negative.
      if (deltaMs < 0) {
        firstSeen = now;
        deltaMs = 0;
        rec = rec.toBuilder().setFirstSeen(firstSeen).build();
        clickTracker.entries.put(pkg, rec);
      }

      // State 0 means not yet installed, 1 installed and reported, 2 uninstalled.
      if (rec.state == 0) {
        checked = true;
        PackageInfo pkgInfo = PackageUtil.getPackageInfo(pkg);
        installTime = pkgInfo == null ? null : pkgInfo.firstInstallTime;
        if (installTime != null) {
          ++found;
          String entryDetails = clickTracker.describeEntry(rec.firstSeen, deltaMs);
          InstallEvent.Builder ev =
              AppEventLogger.createEvent(pkg, InstallEventType.INSTALL, rec.token, entryDetails);
          ev.setTimestamp(installTime);
          AppEventLogger.Holder.instance.sendEvent(ev);
          rec = rec.toBuilder().setState(1).build();
          clickTracker.entries.put(pkg, rec);
          SdkSettings.Holder.instance.incrementCount("ow_inst");

          if (TextUtils.equals(BrowserUtils.getParam(rec.extras, "as"), "1")) {
            // Defaults are 900 s (15 min) and 60 s; both settings are read in seconds and turned
            // into milliseconds.
            long minDeltaToConsiderForStart =
                SdkSettings.Holder.instance.getInt("asmd", 900) * 1000L; // 15 min
            long startDelta = SdkSettings.Holder.instance.getInt("asmind", 60) * 1000L; // 60 sec
            if (deltaMs < minDeltaToConsiderForStart) {
              // The launch is pushed out until startDelta after first seen, e.g. an install seen
              // after 20 s with asmind 60 waits 40 s.
              long delay = startDelta - deltaMs;
              LogEvent logEvent = TrackingLog.log(EventCategory.INSTALL_TRACKING, "startup");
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

      // Only entries already installed before this pass are checked for removal.
      if (installed && !checked) {
        PackageInfo pkgInfo = PackageUtil.getPackageInfo(pkg);
        installTime = pkgInfo == null ? null : pkgInfo.firstInstallTime;
        checked = true;

        if (installTime == null) {
          String entryDetails = clickTracker.describeEntry(rec.firstSeen, deltaMs);
          AppEventLogger.Holder.instance.logEvent(pkg, InstallEventType.UNINSTALL, rec.token,
              entryDetails, false);
          rec = rec.toBuilder().setState(2).build();
          clickTracker.entries.put(pkg, rec);
        }
      }
      long delayMillis;
      // Polling slows as the entry ages: every 30 s under 5 min, 2 min under 15 min, 5 min under 1
      // h and 30 min under 26 h.
      if (deltaMs < 300 * 1000L) {
        delayMillis = 30 * 1000L;
      } else if (deltaMs < 15 * 60 * 1000L) {
        delayMillis = 120 * 1000L;
      } else if (deltaMs < 60 * 60 * 1000L) {
        delayMillis = 5 * 60 * 1000L;
      } else if (deltaMs < 26 * 60 * 60 * 1000L) {
        delayMillis = 30 * 60 * 1000L;
      } else {
        // After 26 h the entry gets a final report and is removed, and it no longer limits the
        // next pass.
        delayMillis = Long.MAX_VALUE;
        String entryDetails = clickTracker.describeEntry(rec.firstSeen, deltaMs);
        AppEventLogger.Holder.instance.logEvent(pkg, InstallEventType.FINAL_CHECK,
            rec.token, entryDetails,
            checked ? installTime != null : PackageUtil.getPackageInfo(pkg) != null);
        clickTracker.entries.remove(pkg);
      }

      nextCallInMs = Math.min(nextCallInMs, delayMillis);
    }

    if (nextCallInMs != Long.MAX_VALUE) {
      Long.toString(nextCallInMs);
    }
    LogEvent endEvent = TrackingLog.log(EventCategory.INSTALL_TRACKING, "end");
    endEvent.addMessage("Found " + found + " new installs, " + nextCallInMs);
    endEvent.send();

    // -1 means that nothing is left to poll.
    long delay = nextCallInMs == Long.MAX_VALUE ? -1 : nextCallInMs;
    new SendEventsTask(tracker, delay, callback).execute();
  }
}
