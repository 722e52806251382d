/*
 * Runs the ad SDK against a local AdServer that the app is pointed at. It covers settings fetched
 * at start, click events kept in the store and uploaded by the scheduled job, install checks, the
 * install referrer, the debug log upload and the event list's size limit. The SDK keeps its state
 * in static singletons and shared preferences, so startServer wipes the stores, the logger's lists
 * and the debug log before each test, and stopServer resets the static switches that tests flip.
 * runJob acts as the system: it cancels the pending job, runs AppBrainJobService directly and
 * waits for it to finish, so it needs a job to be pending.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalnonex.camerafx.CameraScreenTest.settle;
import static com.zalnonex.camerafx.CameraScreenTest.until;
import static org.robolectric.Shadows.shadowOf;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContextWrapper;
import android.content.Intent;
import android.preference.PreferenceManager;
import admob.settings.DelegatingAdsEnabled;
import app.catalog.AppEvent;
import app.catalog.ClickInfo;
import app.catalog.EventType;
import app.gate.ExpiryGate;
import app.log.DebugLog;
import app.metrics.EventCategory;
import app.metrics.LogRequest;
import app.metrics.MetricKind;
import app.metrics.StatsReport;
import app.request.proto.ClientRequest;
import app.support.AppContext;
import app.support.AppPrefs;
import cmn.ReferrerReceiver;
import com.appbrain.AppBrainJobService;
import com.appbrain.AppBrainService;
import com.google.protobuf.CodedInputStream;
import com.zalnonex.facecam.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import server.AdServer;

/** The built-in ad SDK's settings, events, install checks, referrer and debug log, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkEventsJobsTest {
    /**
     * Package name from the server's first offer, used as the clicked app whose install is
     * checked.
     */
    static final String PKG = AdServer.OFFERS[0][0];

    AdServer server;
    Application app;
    /**
     * The process-wide logger: the job works on this same instance, so the tests clear its lists
     * instead of making a new one.
     */
    AppEventLogger logger = AppEventLogger.SingletonHolder.instance;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DebugLog.context = app; // as the app's start sets it
        // The SDK's stores are static: each test starts from none.
        AppPrefs.instance.getExtPrefs().prefs.edit().clear().commit();
        AppPrefs.instance.getSdkPrefs().prefs.edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // The logger holds in-memory copies of what it loaded, so clearing the preferences alone
        // would leave the last test's events and clicks here.
        logger.pendingEvents.clear();
        logger.clickTracker.clicks.clear();
        stopDebugLog();
        server = new AdServer();
        // Directs the app's requests at this server, so the paths checked in server.requests are
        // the ones the SDK sent.
        server.pointApp();
    }

    @After
    public void stopServer() {
        server.stop();
        // The ads_time test closes these gates; reopening them keeps them from carrying into later
        // tests.
        ExpiryGate.INSTANCE.expiresAt = -1;
        InterstitialManager.InstanceHolder.INSTANCE.enabled = true;
        OverlayHelper.enabled = true;
        // The debug log tests swap in listedPackage; putting the app back ends that.
        DebugLog.context = app;
        stopDebugLog();
        // The next test's start is a new process's.
        Settings.enabled = true;
    }

    /**
     * Clears Log2's static flags and file so the next write opens the log afresh; both test
     * classes call this in teardown.
     */
    static void stopDebugLog() {
        Log2.logStarted = false;
        Log2.initialized = false;
        Log2.logFile = null;
    }

    /** The app's context under a package name that the debug log lists. */
    static ContextWrapper listedPackage(Application app) {
        // Only the package name is changed; every other call goes to the app, so the log still
        // lands in the app's cache directory.
        return new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "org.sample.alpha";
            }
        };
    }

    /**
     * Returns null when nothing is pending; the tests only look at the first job.
     */
    JobInfo pendingJob() {
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        return jobs.isEmpty() ? null : jobs.get(0);
    }

    /** The system runs the scheduled job now. */
    AppBrainJobService runJob() throws InterruptedException {
        // Cancelling first removes the scheduled entry, so afterwards pendingJob shows only what
        // the run itself rescheduled; with nothing pending, pendingJob() is null and this line
        // throws.
        app.getSystemService(JobScheduler.class).cancel(pendingJob().getId());
        // onStartJob returning true means the work goes on asynchronously, hence the wait for the
        // shadow's finished flag.
        AppBrainJobService service = Robolectric.buildService(AppBrainJobService.class).create().get();
        assertTrue(service.onStartJob(null));
        until(() -> shadowOf(service).getIsJobFinished());
        return service;
    }

    /** The ads gate: its one key is the server's "ads_time", which closes the ads from the next start on. */
    @Test
    public void startFetchesTheSettingsAndAdsTimeClosesTheAdsOnTheNextStart() throws Exception {
        server.settings.put("ads_time", "0");
        server.settings.put("actintevts", "CgIIAg=="); // an interstitial on each activity's start
        ConfigLoader.INSTANCE.run(); // as the app's start runs it
        until(() -> SettingsStore.instance.getString("ads_time", null) != null);
        assertTrue(server.requests.contains("/api/pb ping 200"));
        // The first start has only fetched and stored ads_time, so the gate and the ads switch
        // still read open.
        assertTrue(ExpiryGate.INSTANCE.isEnabled());
        assertTrue(DelegatingAdsEnabled.INSTANCE.isAdsEnabled());

        // This start reads the stored ads_time: the gate, the interstitial and the overlay close
        // at once, while DelegatingAdsEnabled follows later and is polled for.
        ConfigLoader.INSTANCE.run(); // the next start
        assertFalse(ExpiryGate.INSTANCE.isEnabled());
        assertFalse(InterstitialManager.InstanceHolder.INSTANCE.enabled);
        assertFalse(OverlayHelper.enabled);
        until(() -> !DelegatingAdsEnabled.INSTANCE.isAdsEnabled());
        assertFalse(DelegatingAdsEnabled.INSTANCE.isAdsEnabled());
        // A new MainActivity then gets no app-open handler and, after settle drains pending work,
        // no ad_screen fragment, even though actintevts asks for one.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(activity.appOpenAdHandler);
        settle();
        assertNull(activity.getFragmentManager().findFragmentByTag("ad_screen"));
    }

    @Test
    public void aClickIsKeptAcrossARestartSentInABatchAndItsInstallCheckRuns() throws Exception {
        // One call queues a CLICK event, records a tracking entry for PKG and schedules
        // AppBrainJobService.
        logger.logClick(PKG, "click-1", "extra-1");
        assertEquals(AppBrainJobService.class.getName(), pendingJob().getService().getClassName());

        // A restarted app reads the click and its tracking entry back from the store.
        AppEventLogger restarted = new AppEventLogger();
        assertEquals(1, restarted.pendingEvents.size());
        AppEvent click = restarted.pendingEvents.get(0);
        assertEquals(PKG, click.packageName);
        assertEquals(EventType.CLICK.number, click.type);
        ClickInfo tracked = restarted.clickTracker.clicks.get(PKG);
        assertEquals("click-1", tracked.clickAnalyticsId);

        // The job sends the events in one ev request and empties both the live list and the stored
        // one; because PKG is not installed, it reschedules itself.
        runJob();
        assertTrue(server.requests.toString(), server.requests.contains("/api/pb ev 200"));
        assertTrue(logger.pendingEvents.isEmpty());
        assertTrue(new AppEventLogger().pendingEvents.isEmpty());
        // Not installed yet: the next check comes in 30 s.
        assertEquals(30000L, pendingJob().getMinLatencyMillis());
    }

    @Test
    public void anInstalledClickedAppIsReportedOnceByTheCheck() throws Exception {
        logger.logClick(PKG, "click-1", "extra-1");
        // Installing PKG before the job runs lets the install check find it; packageInfo gives it
        // an install time of now.
        shadowOf(app.getPackageManager()).installPackage(packageInfo(PKG));
        runJob();
        // installStatus 1 and an ow_inst count of 1 show the install was recorded once; the two ev
        // uploads are the click batch and the install report.
        assertEquals(1, logger.clickTracker.clicks.get(PKG).installStatus);
        assertEquals(1, AppPrefs.instance.getSdkPrefs().getInt("ow_inst", 0));
        assertEquals(2, server.requests.stream().filter("/api/pb ev 200"::equals).count());
    }

    /**
     * A minimal PackageInfo with only the name and an install time, which is enough for
     * installPackage.
     */
    static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.firstInstallTime = System.currentTimeMillis();
        return info;
    }

    @Test
    public void withTheServerDownEventsStayPendingAndGoAtTheNextTry() throws Exception {
        logger.logClick(PKG, "click-1", "extra-1");
        // With the server stopped the upload fails, so the event stays queued and a job stays
        // pending for the retry.
        server.stop();
        runJob();
        assertEquals(1, logger.pendingEvents.size());
        assertNotNull(pendingJob());

        // A new server is made and pointed at; the next run sends the kept event and empties the
        // queue.
        server = new AdServer();
        server.pointApp();
        runJob();
        assertTrue(server.requests.contains("/api/pb ev 200"));
        assertTrue(logger.pendingEvents.isEmpty());
    }

    @Test
    public void theInstallReferrerIsStoredOnce() throws Exception {
        // Waiting after each broadcast makes sure the first referrer was stored before the second
        // arrives; settle then lets the second receive finish before the check.
        for (String referrer : new String[] {"utm_source=first", "utm_source=second"}) {
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                    .putExtra("referrer", referrer));
            until(() -> ReferrerReceiver.retrieve() != null);
        }
        settle();
        assertEquals("utm_source=first", ReferrerReceiver.retrieve());
    }

    /**
     * The debug log runs only for the package names Log2 lists: the app runs here as one of them
     * (its context answers that name); the gate itself is unchanged.
     */
    @Test
    public void aDebugLogEventIsUploadedAndReadBackIntact() throws Exception {
        List<byte[]> uploads = new ArrayList<>();
        // Each /api/stats body parses as a LogRequest whose payload holds the raw log bytes; it is
        // answered with an empty 200.
        server.handle("/api/stats", request -> {
            uploads.add(LogRequest.DEFAULT_INSTANCE.getParserForType().parseFrom(request.body).payload_.toByteArray());
            return new AdServer.Response(200, "application/octet-stream", new byte[0]);
        });
        // server_debuglog names the upload address, and deleting ab_dl makes the log start empty.
        AppPrefs.instance.getExtPrefs().prefs.edit().putString("server_debuglog", server.url()).commit();
        DebugLog.context = listedPackage(app);
        new File(app.getCacheDir(), "ab_dl").delete();
        AppContext.getInstance(); // known once the app has made a request
        Log2.scheduleLog("test");
        // scheduleLog starts the log asynchronously; a non-empty file means its opening entry is
        // written.
        until(() -> Log2.logStarted && Log2.logFile.length() > 0);
        assertTrue(Log2.logStarted);

        Log2.logStartMillis -= 2 * 60 * 60 * 1000L; // the log is two hours old
        Log2.newLogEvent(EventCategory.SDK_EVENT, "event_create").addMessage("hello")
                .addIds(Arrays.asList(7L, 8L)).putCounter(MetricKind.TRACKING_MAP_SIZE, 3).send();
        // Exactly one upload follows, and it carries the whole log.
        until(() -> !uploads.isEmpty());
        assertEquals(1, uploads.size());

        List<StatsReport> entries = new ArrayList<>();
        CodedInputStream in = CodedInputStream.newInstance(uploads.get(0));
        // The payload is a run of length-delimited entries in field 1: the tag is 1<<3 | 2 = 10.
        // Reading stops at any other tag, including 0 at the end of the input.
        while (in.readTag() == 10) {
            entries.add(StatsReport.parseFrom(in.readByteArray()));
        }
        StatsReport event = entries.stream().filter(e -> e.name_.equals("event_create")).findFirst().get();
        // The log opens with new_log; the event keeps its label, its ids as values_ and its
        // counter keyed by the metric's number.
        assertEquals("new_log", entries.get(0).name_);
        assertEquals("event_create", event.name_);
        assertEquals("hello", event.label_);
        assertEquals(Arrays.asList(7L, 8L), event.values_);
        assertEquals(Integer.valueOf(3), event.getCounts().get(MetricKind.TRACKING_MAP_SIZE.getNumber()));
    }

    @Test
    public void aStoredLogIsReopenedFromItsFirstEntry() throws Exception {
        // A log kept in the file from an earlier process: writing continues it with its start time.
        DebugLog.context = listedPackage(app);
        new File(app.getCacheDir(), "ab_dl").delete();
        // This creates ab_dl and sets logStartMillis; resetting the flags and the start afterwards
        // makes Log2 act as a new process that finds the file.
        Log2.writeLog(false, "first");
        until(() -> new File(app.getCacheDir(), "ab_dl").length() > 0);
        long start = Log2.logStartMillis;
        Log2.logStarted = false;
        Log2.initialized = false;
        Log2.logStartMillis = 0;

        // Reopening must take the start from the file's first entry, so the restored start is at
        // or up to one second after the earlier value, not the current time.
        Log2.writeLog(true, "after restart");
        assertTrue(Log2.logStarted);
        // The start is the first entry's time, written as the log began.
        assertTrue(Log2.logStartMillis - start < 1000 && Log2.logStartMillis >= start);
    }

    @Test
    public void theEventListKeepsItsItemsInTheStoreAndDropsTheOldestPastItsLimit() {
        // Store name, parser and a limit of 32 items; each new list with the same name loads what
        // earlier ones saved.
        PersistentEventList<AppEvent> list =
                new PersistentEventList<>("SendAppEvents", AppEvent.DEFAULT_INSTANCE.getParserForType(), 32);
        for (int i = 0; i < 3; i++) {
            list.add(AppEventLogger.createEvent("p" + i, EventType.CLICK, "c", "e").build());
        }
        // Removing index 1 drops p1; the reload gives p0 then p2, so removals are saved and order
        // is kept.
        list.remove(1);
        List<AppEvent> stored = new PersistentEventList<>("SendAppEvents", AppEvent.DEFAULT_INSTANCE.getParserForType(), 32);
        assertEquals(2, stored.size());
        assertEquals("p0", stored.get(0).packageName);
        assertEquals("p2", stored.get(1).packageName);

        // p3 to p32 add 30 items to the 2 kept, reaching the limit of 32; p33 then pushes out the
        // oldest, p0, leaving p2 to p33.
        for (int i = 3; i < 33; i++) {
            list.add(AppEventLogger.createEvent("p" + i, EventType.CLICK, "c", "e").build());
        }
        assertEquals(32, list.size());
        list.add(AppEventLogger.createEvent("p33", EventType.CLICK, "c", "e").build());
        stored = new PersistentEventList<>("SendAppEvents", AppEvent.DEFAULT_INSTANCE.getParserForType(), 32);
        assertEquals(32, stored.size());
        assertEquals("p2", stored.get(0).packageName);
        assertEquals("p33", stored.get(31).packageName);
    }

    @Test
    public void theSchedulerUsesAJobOrTheAlarmWhenForced() {
        // Without forcealm, a 60000 ms delay becomes a job for AppBrainJobService with that
        // minimum latency, and no alarm is set.
        Scheduler.schedule(60000L);
        JobInfo job = pendingJob();
        assertEquals(AppBrainJobService.class.getName(), job.getService().getClassName());
        assertEquals(60000L, job.getMinLatencyMillis());
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // Once forcealm is applied, the same call sets an alarm whose PendingIntent targets
        // AppBrainService.
        SettingsStore.instance.applyUpdate(java.util.Collections.singletonMap("forcealm", "1"));
        Scheduler.schedule(60000L);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppBrainService.class.getName(), alarm.getComponent().getClassName());

        // A negative delay cancels, and no alarm remains.
        Scheduler.schedule(-1L);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
