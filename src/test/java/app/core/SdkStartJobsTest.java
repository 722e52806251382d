/*
 * Checks what the SDK sets going when the app starts, with the app pointed at a local AdServer. It
 * covers the background job scheduled at start, the session end written to the debug log when
 * MainActivity pauses, and the host lookup made when a screen is first created. Teardown closes
 * any activity a test opened, stops the server and resets the static debug log, Settings.enabled
 * and DebugLog.context, since these outlive each test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.zalnonex.camerafx.CameraScreenTest.settle;
import static com.zalnonex.camerafx.CameraScreenTest.until;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Bundle;
import app.log.DebugLog;
import app.metrics.StatsReport;
import com.appbrain.AppBrainJobService;
import com.google.protobuf.CodedInputStream;
import com.zalnonex.facecam.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import server.AdServer;

/** What the SDK's start sets going: its background job, and as activities come and go its session time and host lookups. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartJobsTest {
    Application app;
    AdServer server;
    ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdServer();
        server.pointApp();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        SdkEventsJobsTest.stopDebugLog();
        // The next test's start is a new process's.
        Settings.enabled = true;
        DebugLog.context = null;
    }

    @Test
    public void theStartSchedulesTheSdkJobUnlessOneIsPending() throws Exception {
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // The job is scheduled asynchronously during application start, so the test waits for one
        // to be pending.
        until(() -> !jobs.getAllPendingJobs().isEmpty());
        assertEquals(AppBrainJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        // With a 60000 ms job already pending, the next onCreate must keep it: one pending job
        // that still has 60000 ms shows it was not replaced.
        Scheduler.schedule(60000L);
        Settings.enabled = true;
        app.onCreate(); // the next start
        settle();
        List<JobInfo> pending = jobs.getAllPendingJobs();
        assertEquals(1, pending.size());
        assertEquals(60000L, pending.get(0).getMinLatencyMillis());
    }

    @Test
    public void leavingTheAppEndsTheSessionInTheDebugLog() throws Exception {
        // The debug log runs for the package names it lists (as in SdkEventsJobsTest).
        DebugLog.context = SdkEventsJobsTest.listedPackage(app);
        File log = new File(app.getCacheDir(), "ab_dl");
        log.delete();
        // Removing sest_totta first lets the wait tell a value written by this pause from an old
        // one; writeLog opens ab_dl so the session entries go there.
        SettingsStore.instance.getPrefs().prefs.edit().remove("sest_totta").commit();
        Log2.writeLog(false, "test");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();

        controller.pause();
        // The pause's log entry and stored time are written later, so both are polled for.
        until(() -> labels(log).contains("sess_end Paused MainActivity")
                && SettingsStore.instance.getPrefs().getLong("sest_totta", -1) != -1);
        assertTrue(labels(log).toString(), labels(log).contains("sess_end Paused MainActivity"));
        assertNotEquals(-1L, SettingsStore.instance.getPrefs().getLong("sest_totta", -1));
        // Resuming leaves the controller where teardown's pause, stop and destroy can run.
        controller.resume();
    }

    /**
     * Reads ab_dl as field-1 entries (tag 10) and returns each one's name and label; on a missing
     * or partly written file it returns whatever was read before the failure.
     */
    static List<String> labels(File log) {
        List<String> labels = new ArrayList<>();
        try {
            CodedInputStream in = CodedInputStream.newInstance(Files.readAllBytes(log.toPath()));
            while (in.readTag() == 10) {
                StatsReport entry = StatsReport.parseFrom(in.readByteArray());
                labels.add(entry.name_ + " " + entry.label_);
            }
        } catch (Exception e) {
            // Not written yet.
        }
        return labels;
    }

    @Test
    public void aFreshScreenLooksUpTheHostsTheServerLists() throws Exception {
        server.settings.put("pdn", "localhost");
        // A delay of 0 pings now, fetching settings that include pdn; waiting on the store
        // confirms they arrived.
        PingScheduler.getInstance().postponePing(0);
        until(() -> SettingsStore.instance.getString("pdn", null) != null);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Creating a screen looks up the pdn host into DnsCache, which appears later.
        until(() -> DnsCache.instance != null && "localhost".equals(DnsCache.instance.host));
        assertEquals("localhost", DnsCache.instance.host);

        // A screen made again from its saved state looks up nothing new.
        server.settings.put("pdn", "127.0.0.1");
        // pdn is changed and the screen is recreated from a saved Bundle; DnsCache still holds
        // localhost, so no lookup was made.
        PingScheduler.getInstance().postponePing(0);
        until(() -> "127.0.0.1".equals(SettingsStore.instance.getString("pdn", null)));
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup(new Bundle());
        settle();
        assertEquals("localhost", DnsCache.instance.host);
    }
}
