/*
 * Builds app events, logs each one as an SDK stats report and queues it in a persistent list for
 * sending. logClick keeps one ClickInfo per package. A click for an installed app is only logged
 * as ignored. Otherwise a still-pending earlier click is first reported as canceled, and the new
 * click then replaces the entry. logEvent and logClick queue their events through sendEvent.
 */
package app.core;

import android.os.SystemClock;

import app.catalog.AppEvent;
import app.catalog.ClickInfo;
import app.catalog.EventType;
import app.metrics.EventCategory;
import app.metrics.StatsReport;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AppEventLogger {

    /**
     * Holds the shared logger; logClick sends its events through this instance rather than through
     * the receiver.
     */
    public static class SingletonHolder {
        public static final AppEventLogger instance = new AppEventLogger();
    }

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Synchronized wrapper around a PersistentEventList named "SendAppEvents" that parses stored
     * AppEvent entries, so sendEvent can append from any thread.
     */
    public final List<AppEvent> pendingEvents;
    public final ClickTracker clickTracker;

    public AppEventLogger() {
        this.pendingEvents = Collections.synchronizedList(new PersistentEventList<>(
                "SendAppEvents", AppEvent.DEFAULT_INSTANCE.parser(), 32));
        this.clickTracker = new ClickTracker();
    }

    /**
     * Fills a fresh AppEvent builder with the given strings, the type number, and both the
     * elapsed-realtime clock and the wall clock at call time. Each write sets its presence bit in
     * bitField0_. builder.instance is re-read after every copyOnWrite so each write lands on the
     * builder's current mutable message. A null packageName, type, data or additionalData throws
     * NullPointerException.
     */
    public static AppEvent.Builder createEvent(
            String packageName,
            EventType type,
            String data,
            String additionalData
    ) {
      AppEvent.Builder builder = AppEvent.newBuilder();
      builder.copyOnWrite();
      AppEvent event = builder.instance;
      Objects.requireNonNull(packageName);
      event.bitField0_ |= 2;
      event.packageName = packageName;
      builder.copyOnWrite();
      event = builder.instance;
      Objects.requireNonNull(type);
      event.bitField0_ |= 4;
      event.type = type.number;
      long happenedRealtime = SystemClock.elapsedRealtime();
      builder.copyOnWrite();
      event = builder.instance;
      event.bitField0_ |= 0x10;
      event.happenedRealtime = happenedRealtime;
      long happenedTime = System.currentTimeMillis();
      builder.copyOnWrite();
      event = builder.instance;
      event.bitField0_ |= 8;
      event.happenedTime = happenedTime;
      builder.copyOnWrite();
      event = builder.instance;
      Objects.requireNonNull(data);
      event.bitField0_ |= 0x20;
      event.data = data;
      builder.copyOnWrite();
      event = builder.instance;
      Objects.requireNonNull(additionalData);
      event.bitField0_ |= 0x40;
      event.additionalData = additionalData;
      return builder;
    }

    /**
     * Creates the event and sets backgroundedApp (presence bit 0x80) only when the type is
     * FINAL_CHECK and backgroundTabApp is true; any other type ignores the flag.
     */
    public void logEvent(String packageName, EventType type, String clickAnalyticsId,
                  String extraAnalyticsId, boolean backgroundTabApp) {
      AppEvent.Builder event = createEvent(packageName, type, clickAnalyticsId, extraAnalyticsId);
      if (type == EventType.FINAL_CHECK && backgroundTabApp) {
        event.copyOnWrite();
        AppEvent pending = event.instance;
        pending.bitField0_ |= 0x80;
        pending.backgroundedApp = true;
      }

      sendEvent(event);
    }

    /**
     * Builds the event once and attaches it to an "event_create" stats report when that log event
     * carries a builder. It sends the report, and only then appends the event to pendingEvents.
     */
    public void sendEvent(AppEvent.Builder event) {
      AppEvent built = event.build();

      String message = "Created event: " + built;

      Log2.LogEvent logEvent =
          Log2.newLogEvent(EventCategory.SDK_EVENT, "event_create");
      StatsReport.Builder reportBuilder = logEvent.builder;
      if (reportBuilder != null) {
        reportBuilder.copyOnWrite();
        StatsReport eventStatsReport = (StatsReport) reportBuilder.instance;
        eventStatsReport.appEvent = built;
        eventStatsReport.bitField0_ |= 0x400;
      }

      logEvent.send();

      pendingEvents.add(built);
    }

    public void logClick(String packageName, String clickAnalyticsId,
                         String extraAnalyticsId) {
      ClickTracker tracker = clickTracker;
      ClickInfo pending = tracker.clicks.get(packageName);
      // Install status 1 or 2 counts as installed. A status other than 0, 1 or 2 skips both this
      // branch and the cancel branch, and the new click is just recorded.
      if (pending != null &&
          (pending.installStatus == 1 || pending.installStatus == 2)) {
        // The app is already installed, so the click is ignored.
        Log2.LogEvent log =
            Log2.newLogEvent(EventCategory.SDK_EVENT, "ignore_click");
        log.addMessage("app already installed: " + packageName + ", " +
                       clickAnalyticsId + ", " + extraAnalyticsId);
        log.send();
        Scheduler.schedule(0L);
        return;
      }
      if (pending != null && pending.installStatus == 0) {
        // An earlier click is still pending; report it as canceled.
        long now = System.currentTimeMillis();
        long last = pending.timestamp;
        // Example: a pending click at 1000 with now 4000 gives a duration of 3000. A pending click
        // at 5000 with now 4000 clamps last to 4000 and the duration to 0.
        long duration;
        if (last > now) {
          // The clock went backwards.
          last = now;
          duration = 0;
        } else {
          duration = now - last;
        }

        // The canceled event carries the earlier click's analytics id, plus an extra id formatted
        // from that click's start time and duration.
        String extraAnalyticsId1 = tracker.formatAnalyticsId(last, duration);
        EventType external = EventType.CANCELED_CLICK;
        AppEventLogger instance = SingletonHolder.instance;
        instance.logEvent(packageName,
                external,
                pending.clickAnalyticsId, extraAnalyticsId1, false);
      }
      // The click is always reported.
      EventType external = EventType.CLICK;
      AppEventLogger instance = SingletonHolder.instance;
      instance.logEvent(packageName, external, clickAnalyticsId, extraAnalyticsId, false);
      // Replace old entry
      Map<String, ClickInfo> rawClicksGroup = tracker.clicks;
      // The stored ClickInfo gets the current time, install status 0 and the new ids, so a later
      // click for the same package treats this one as pending.
      ClickInfo.Builder builder = ClickInfo.newBuilder();
      long now = System.currentTimeMillis();
      builder.copyOnWrite();
      ClickInfo info = builder.instance;
      info.bitField0_ |= 2;
      info.timestamp = now;
      builder.setInstallStatus(0);
      builder.copyOnWrite();
      info = builder.instance;
      Objects.requireNonNull(clickAnalyticsId);
      info.bitField0_ |= 4;
      info.clickAnalyticsId = clickAnalyticsId;
      builder.copyOnWrite();
      info = builder.instance;
      Objects.requireNonNull(extraAnalyticsId);
      info.bitField0_ |= 8;
      info.extraAnalyticsId = extraAnalyticsId;
      ClickInfo clickAnalytics = builder.build();
      rawClicksGroup.put(packageName, clickAnalytics);

      Scheduler.schedule(0L);
    }
}
