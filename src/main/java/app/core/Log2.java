/*
 * Collects debug events as StatsReport entries, appends them to a cache file on a dedicated
 * handler thread, and uploads the file in the background once it is old or large. scheduleLog
 * posts writeLog to that thread. writeLog opens or reopens the log only for a fixed set of
 * packages and sets logStarted; until then LogEvent builds nothing. Each LogEvent.send hands its
 * builder to a LogUploader on the handler thread, which may call sendPendingLog to move the file
 * aside and send it. The class lock guards handler setup and the upload backoff fields.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import app.catalog.CatalogException;
import app.catalog.DeviceInfo;
import app.log.DebugLog;
import app.metrics.EventCategory;
import app.metrics.LogRequest;
import app.metrics.MetricKind;
import app.metrics.RequestOptions;
import app.metrics.StatsReport;
import app.net.BaseClient;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import app.support.AppContext;
import app.support.BackgroundTask;
import app.support.CrashReporter;
import app.support.PreconditionLevel;
import app.support.PreconditionListener;
import app.support.UrlConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Logs events that happen in the app to a local file, which is uploaded to the
 * server from time to time. Writing happens on the background thread "abl".
 */
public class Log2 {
    /**
     * A log moved aside for upload. It is deleted only after a successful send, so a later
     * sendPendingLog resends it before rotating the current log again.
     */
    public static File pendingLogFile;
    public static volatile boolean logStarted;
    /**
     * Wall-clock start of the current log; LogUploader starts an upload once this is more than an
     * hour in the past.
     */
    public static volatile long logStartMillis;
    public static File logFile;
    public static HandlerThread logThread;
    public static Handler logHandler;
    /**
     * Upload backoff: a new attempt waits retryCount times 30 s after lastAttemptMillis, and both
     * are reset to 0 after a successful send.
     */
    public static long lastAttemptMillis;
    public static long retryCount;
    public static volatile boolean preconditionHooked;
    /**
     * Set by the first writeLog that finds a context; after that, calls with afterShutdown true
     * return at once.
     */
    public static volatile boolean initialized;
    /**
     * The last event built on each thread that has not been sent yet.
     */
    public static ThreadLocal<LogEvent> currentLogEvent = new ThreadLocal<>();

    public static class PreconditionLogger implements PreconditionListener {
        public PreconditionListener log;

        public PreconditionLogger(PreconditionListener log) {
            this.log = log;
        }

        @Override
        public void onPrecondition(PreconditionLevel level, String message) {
            if (log != null) {
                log.onPrecondition(level, message);
            }
            EventCategory category;
            switch (level) {
                case FATAL:
                    category = EventCategory.PRECONDITION_FATAL;
                    break;
                case WARNING:
                    category = EventCategory.PRECONDITION_WARN;
                    break;
                case DEBUG:
                    category = EventCategory.PRECONDITION_DEBUG;
                    break;
                default:
                    category = null;
                    break;
            }
            newLogEvent(category, "precondition").addMessage(message).send();
        }
    }

    /**
     * preconditionHooked makes the existing handler get wrapped only once, so each precondition is
     * logged once.
     */
    public static synchronized void installPreconditionHandler() {
        if (!preconditionHooked) {
            preconditionHooked = true;
            DebugLog.preconditionHandler =
                    new PreconditionLogger(DebugLog.preconditionHandler);
        }
    }

    public static LogEvent newLogEvent(EventCategory category, String message) {
        return new LogEvent(category, message);
    }

    public static synchronized void sendPendingLog() {
        // No upload happens until the log file path, the preference store and the presenter are
        // all ready.
        if (logFile == null || AppContext.prefStore == null
                || !AdPresenter.isReady()) {
            return;
        }
        // Wait longer after each failed upload.
        if (SystemClock.elapsedRealtime()
                < lastAttemptMillis + retryCount * 30000L) {
            return;
        }
        // The counters are bumped before sending and reset only by the send task on success, so a
        // failure keeps the longer wait.
        lastAttemptMillis = SystemClock.elapsedRealtime();
        retryCount++;
        try {
            // Move the log file away, so that we can safely append to a new log. A pending log
            // that is not sent yet stays, and goes first.
            if (!pendingLogFile.exists()) {
                logFile.renameTo(pendingLogFile);
                logStartMillis = System.currentTimeMillis();
            }
        } catch (Exception e) {
            // Ignore for now.
        }
        try {
            if (!pendingLogFile.exists()) {
                return;
            }
            // The pending file is read fully into memory here, so the background task only sends
            // bytes and deletes the file afterwards.
            FileInputStream inputStream = new FileInputStream(pendingLogFile);
            final ByteString logBytes;
            try {
                logBytes = ByteString.readFrom(inputStream);
            } finally {
                inputStream.close();
            }
            Runnable sendRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each upload builds its own client and full device info, then sends the log
                    // bytes as the LogRequest payload.
                    UrlConfig.Builder configBuilder = UrlConfig.builder(
                            "https://tracker-b.example,https://tracker-c.example");
                    configBuilder.defaultSuffix = "/api/stats?action=";
                    configBuilder.urlKey = "server_debuglog";
                    configBuilder.sessionCache = 8112;
                    configBuilder.cacheable = true;
                    BaseClient client = new BaseClient(configBuilder.build());
                    LogRequest.Builder builder = LogRequest.newBuilder();
                    builder.setPayload(logBytes);
                    DeviceInfoBuilder deviceInfoBuilder = new DeviceInfoBuilder(true);
                    deviceInfoBuilder.includeAll = true;
                    DeviceInfo deviceInfo = deviceInfoBuilder.build(false, null);
                    builder.setDeviceInfo(deviceInfo);
                    try {
                        LogRequest logRequest = builder.build();
                        client.send(logRequest, "dlreq", RequestOptions.DEFAULT);
                        // Same lock as the synchronized sendPendingLog, so the reset can't
                        // interleave with a rotation or a backoff check.
                        synchronized (Log2.class) {
                            pendingLogFile.delete();
                            lastAttemptMillis = 0;
                            retryCount = 0;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (CatalogException e) {
                        e.printStackTrace();
                    }
                }
            };
            BackgroundTask.executor.execute(sendRunnable);
        } catch (Exception e) {
            CrashReporter.logException(e, "Exception reading log file");
            pendingLogFile.delete();
            logStarted = false;
        }
    }

    /**
     * Callers hold the class lock; the thread is created once and then reused for every log write.
     */
    public static void ensureHandlerThread() {
        if (logHandler == null) {
            logThread = new HandlerThread("abl");
            logThread.start();
            logHandler = new Handler(logThread.getLooper());
        }
    }

    /**
     * With afterShutdown false this reopens an existing file or starts a new log with a new_log
     * event. With afterShutdown true it only reopens an existing file and never starts a fresh
     * log.
     */
    public static void writeLog(boolean afterShutdown, String reason) {
        if (afterShutdown && initialized) {
            return;
        }
        Context context = DebugLog.context;
        if (context == null) {
            return;
        }
        initialized = true;
        String packageName = context.getPackageName();
        // For any other package this returns here, so logFile stays null and sendPendingLog
        // returns without doing anything.
        if (!("org.sample.alpha".equals(packageName)
                || "org.sample.beta".equals(packageName)
                || "org.sample.gamma".equals(packageName)
                || "org.sample.delta".equals(packageName)
                || "org.sample.epsilon".equals(packageName))) {
            // Logging is only enabled for these apps.
            return;
        }
        if (Log2.logFile == null) {
            Log2.logFile = new File(context.getCacheDir(), "ab_dl");
            Log2.pendingLogFile = new File(context.getCacheDir(), "ab_dls");
        }
        if (Log2.logFile.exists()) {
            // Continue the existing log, taking its start time from the first entry.
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(Log2.logFile);
                // Only the first entry is read; its timestamp becomes the log's start time.
                CodedInputStream entries = CodedInputStream.newInstance(inputStream);
                entries.readTag(); // each entry is written as field 1 (LogUploader)
                byte[] entryData = entries.readByteArray();
                StatsReport oldReport = StatsReport.parseFrom(entryData);
                Log2.logStartMillis = oldReport.getTimestamp();
                Log2.logStarted = true;
                LogEvent logEvent = Log2.newLogEvent(EventCategory.DEBUG, "reopen_log")
                        .addMessage(reason).putCounter(MetricKind.BUILD_TIME, 20201015);
                logEvent.send();
            } catch (Exception e) {
                // An unreadable file is discarded, and a call with afterShutdown false then starts
                // a new log below.
                Log2.logFile.delete();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        if (!Log2.logStarted && !afterShutdown) {
            Log2.logStartMillis = System.currentTimeMillis();
            Log2.logStarted = true;
            LogEvent logEvent =
                    Log2.newLogEvent(EventCategory.DEBUG, "new_log").addMessage(reason)
                            .putCounter(MetricKind.BUILD_TIME, 20201015);
            // Send the startup log directly.
            logEvent.send();
        }
    }

    /**
     * Wraps one StatsReport builder. Every method does nothing while builder is null, which is the
     * case when logging had not started at construction and after send.
     */
    public static class LogEvent {
        public StatsReport.Builder builder;

        public LogEvent(EventCategory category, String eventName) {
            if (!logStarted) {
                return;
            }
            StatsReport.Builder statsReportBuilder = StatsReport.newBuilder();
            // Duration holds time since boot, and timestamp holds wall-clock time.
            final long elapsedMillis = SystemClock.elapsedRealtime();
            long currentMillis = System.currentTimeMillis();
            statsReportBuilder
                    .setTimestamp(currentMillis)
                    .setDuration(elapsedMillis)
                    .setKind(category)
                    .setName(eventName);
            this.builder = statsReportBuilder;
            // A previous event on this thread that was never sent is sent first, with " --
            // forgotten log()" added to its label.
            LogEvent oldEvent = currentLogEvent.get();
            if (oldEvent != null) {
                oldEvent.builder.setLabel(
                        oldEvent.builder.getLabel() +
                                " -- forgotten log()");
                oldEvent.send();
            }
            currentLogEvent.set(this);
        }

        public LogEvent addMessage(String label) {
            if (builder != null) {
                // Replaces the label set so far rather than appending to it.
                builder.setLabel(label);
            }
            return this;
        }

        public LogEvent addIds(Iterable<Long> values) {
            if (builder != null && values != null) {
                builder.addValues(values);
            }
            return this;
        }

        public LogEvent putCounter(MetricKind metricKind, int value) {
            if (builder != null) {
                builder.putCounts(metricKind.getNumber(), value);
            }
            return this;
        }

        /**
         * Clearing builder makes a second send do nothing, and removing the thread-local stops a
         * later event from resending this one.
         */
        public void send() {
            if (builder != null) {
                synchronized (Log2.class) {
                    ensureHandlerThread();
                    logHandler.post(new LogUploader(builder));
                }
                builder = null;
                currentLogEvent.remove();
            }
        }
    }

    /**
     * Posts writeLog only while logging hasn't started. The write runs later on the log thread,
     * and events created before it finishes are dropped.
     */
    public static synchronized void scheduleLog(final String reason) {
        if (!logStarted) {
            installPreconditionHandler();
            ensureHandlerThread();
            logHandler.post(new Runnable() {
                @Override
                public void run() {
                    writeLog(false, reason);
                }
            });
        }
    }
}
