/*
 * Runs the app's main activity under Robolectric against a local AdServer with a SupportServer
 * installed on it, and checks the support jobs: the About and Share menu intents, the outdated
 * notice and the once-a-day update check, the wait after a failed check and the notification that
 * follows, the notification-tap receiver, and crash reports kept as trace files and handled on the
 * next start. Before each test, startServer resets static flags and points the app at a fresh
 * server. After each test, stop destroys any started activity, stops the server and restores the
 * default uncaught-exception handler, which the crash tests replace. Update checks are counted
 * from the server's request log. Waits use the until and settle helpers from CameraScreenTest,
 * which pump the main looper.
 */
package app.support;

import static com.zalnonex.camerafx.CameraScreenTest.settle;
import static com.zalnonex.camerafx.CameraScreenTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.log.DebugLog;

import cmn.ExCatchActivity;
import cmn.ExCatchLogActivity;

import com.zalnonex.TrackActivityReceiver;
import com.zalnonex.facecam.MainActivity;
import com.zalnonex.facecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AdServer;
import server.SupportServer;

/** The About/Share menu, the update check, notification taps and crash reports, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    /**
     * The application Robolectric provides for this test; it is set again in startServer before
     * each test.
     */
    Application app;
    /**
     * The local server the app is pointed at; the About page and share links are expected under
     * its url().
     */
    AdServer server;
    /**
     * The SupportServer state the tests drive: they set version and notify, and they read the
     * uploaded traces.
     */
    SupportServer support;
    ActivityController<MainActivity> controller;
    /**
     * The default uncaught-exception handler as it was before the test; startAgain replaces it, so
     * stop puts it back.
     */
    Thread.UncaughtExceptionHandler before;
    /** What reaches the system's handler: the process ends. */
    final List<Throwable> processEnds = Collections.synchronizedList(new ArrayList<Throwable>());

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new process: no check running, no notice shown yet, the SDK's context is this app.
        DebugLog.context = app;
        UpdateChecker.checkInProgress = false;
        LifecycleHelper.outdatedShown = false;
        // This is saved before any test swaps the handler, so the restore in stop brings back the
        // handler that was in place before this test ran.
        before = Thread.getDefaultUncaughtExceptionHandler();
        server = new AdServer();
        server.pointApp();
        // install returns the SupportServer whose fields the tests change; the failed-check test
        // installs a second one on the same server partway through.
        support = SupportServer.install(server);
    }

    @After
    public void stop() {
        // The controller stays null when a test never calls start. Activities that a test builds
        // inline, as in the update-check test, are destroyed by that test itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /**
     * setup takes the activity through create, start and resume. settle then runs the looper for
     * its full three seconds, so start-up work posted to the main thread has run before the test
     * looks.
     */
    MainActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /**
     * This counts the log entries equal to "/<package>.xml 200", which are the successful fetches
     * of the package's XML. For example, a log with two such entries and one "… 500" entry gives
     * 2. It counts a copy of the request list, not the live list.
     */
    int updateChecks() {
        return Collections.frequency(new ArrayList<>(server.requests), "/" + app.getPackageName() + ".xml 200");
    }

    /**
     * Returns the first dialog Robolectric recorded as shown that is an AlertDialog, is still
     * showing, and has text in its message or its title. String.valueOf turns a missing message or
     * title into "null" rather than throwing. Returns null when no dialog matches.
     */
    static AlertDialog dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && (String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(text)
                    || String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).contains(text))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void menuAboutOpensTheAboutPageAndShareTheAppsText() throws Exception {
        MainActivity activity = start();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(BaseActivity.aboutItemId));
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals(server.url() + "/app/" + app.getPackageName(), about.getDataString());

        assertTrue(shadowOf(activity).clickMenuItem(BaseActivity.shareItemId));
        // Share goes through a chooser, so the SEND intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("FaceCam for Android", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Have a look at FaceCam, a really cool app for Android!\n"
                + app.getString(R.string.extraEmailLine) + "\n\n"));
        // The shared text must carry the app's page link with the t=em parameter.
        assertTrue(text, text.contains("/app/" + app.getPackageName() + "?t=em"));
    }

    @Test
    public void outdatedNoticeAndOneUpdateCheckADayWithItsDialog() throws Exception {
        // With "5" stored under minver, the start is expected to show the outdated notice, which
        // is asserted below, while the server offers version 2 for the update dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("minver", "5").commit();
        support.version = 2;
        start();
        // until keeps idling the looper for up to ten seconds, until the check's reply has
        // produced the dialog.
        until(() -> dialogShowing("A new version") != null);
        assertNotNull(dialogShowing("This app is outdated."));
        AlertDialog update = dialogShowing("A new version");
        // The dialog's title is the app name plus the version the server reported.
        assertEquals("FaceCam 2", String.valueOf(shadowOf(update).getTitle()));
        assertEquals(1, updateChecks());

        // Drains every intent started so far, so that the next getNextStartedActivity returns the
        // intent the positive button starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screen started before (an app-open ad)
        }
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // The same day: resuming and a second screen start no other check.
        controller.pause().resume();
        // A second activity taken through its whole lifecycle. Together with the resume above,
        // these are two more chances for a check, and the count must stay at 1.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        settle();
        assertEquals(1, updateChecks());
    }

    @Test
    public void aFailedCheckWaitsAndNewsComeAsAnImmutableNotification() throws Exception {
        // Every fetch of the XML fails with a 500 and an empty body.
        server.handle("/" + app.getPackageName() + ".xml", request -> new AdServer.Response(500, "text/plain", new byte[0]));
        start();
        // A failed check leaves its time under lastFailedCheck; the wait ends once that key
        // appears.
        until(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("lastFailedCheck"));
        assertFalse(UpdateChecker.checkInProgress);
        controller.pause().resume();
        settle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("lastUpdateCheck"));
        // The resume made no second request; exactly one failed fetch reached the server.
        assertEquals(1, Collections.frequency(new ArrayList<>(server.requests), "/" + app.getPackageName() + ".xml 500"));

        // Ten minutes after the failure the next check gets news, shown in a notification.
        controller.pause().stop().destroy();
        // A fresh SupportServer on the same server replaces the failing handler, and its notify
        // value 3 is what lastNotification must hold afterwards.
        SupportServer.install(server).notify = 3;
        // 600001 ms is ten minutes (600000 ms) plus one, so the stored failure is just older than
        // the ten-minute wait, and this start checks again.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("lastFailedCheck", System.currentTimeMillis() - 600001L).commit();
        start();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("appbrain_channel", notification.getChannelId());
        // The notification's content intent must be an immutable PendingIntent.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("lastNotification", 0));
    }

    @Test
    public void notificationTapOpensTheStoreForOldAppsElseItsActivity() {
        Intent carried = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Each case copies tap with new Intent(tap), so extras added for one case do not carry
        // into the next.
        Intent tap = new Intent(app, TrackActivityReceiver.class).putExtra(Intent.EXTRA_INTENT, carried);

        // A min_version of 5 sends the user to the store's details page for this package and shows
        // the please_update toast.
        new TrackActivityReceiver().onReceive(app, new Intent(tap).putExtra("min_version", 5));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=" + app.getPackageName()));
        assertEquals(app.getString(R.string.please_update), ShadowToast.getTextOfLatestToast());

        // With a min_version of 1, the carried intent is started.
        new TrackActivityReceiver().onReceive(app, new Intent(tap).putExtra("min_version", 1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The read-URI grant flag put on the carried intent must be gone from the intent that is
        // started.
        assertEquals(0, opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // An activity that others may not start is not started.
        new TrackActivityReceiver().onReceive(app, new Intent(tap)
                .putExtra(Intent.EXTRA_INTENT, new Intent(app, ExCatchActivity.class)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The app's start (a new process); then the crash dialog that it opens when one is expected, else null. */
    Intent startAgain(boolean crashDialog) throws InterruptedException {
        // Throwables that reach the default handler are recorded in processEnds instead of ending
        // the test JVM; crash relies on this.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> processEnds.add(e));
        // Re-running the application's onCreate stands for a new process start. This is where the
        // app is expected to install its crash handling and, when a trace is waiting, to open
        // ExCatchActivity.
        app.onCreate();
        List<Intent> dialogs = new ArrayList<>();
        // The supplier drains every started intent and keeps only those aimed at ExCatchActivity,
        // so other start-up intents do not pile up in the queue.
        BooleanSupplier opened = () -> {
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(ExCatchActivity.class.getName())) {
                    dialogs.add(started);
                }
            }
            return !dialogs.isEmpty();
        };
        // When a dialog is expected, the helper waits for it. Otherwise it runs the full three
        // seconds, so a late dialog would still be caught, and then drains the queue once.
        if (crashDialog) {
            until(opened);
        } else {
            settle();
            opened.getAsBoolean();
        }
        return dialogs.isEmpty() ? null : dialogs.get(0);
    }

    void crash(String message) {
        // Calls the current default handler directly, with the main looper's thread, as an
        // uncaught exception there would. The app's handler is expected to write a trace and then
        // pass the exception on to the recorder installed in startAgain.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(),
                new IllegalStateException(message));
    }

    @Test
    public void crashShowsTheDialogNextStartWithItsLogAndSendReachesTheServer() throws Exception {
        // A first start, with no dialog expected, only installs the app's handler before the
        // crash.
        startAgain(false);
        crash("boom on the main thread");
        assertEquals(1, processEnds.size());
        assertEquals(1, TraceFileStore.listTraceFiles().length);
        // One trace file, named after the app with a run of digits and ending in .trace.
        assertTrue(TraceFileStore.listTraceFiles()[0].getName().matches("FaceCam-\\d+\\.trace"));

        Intent dialog = startAgain(true);
        assertNotNull(dialog);
        ExCatchActivity excatch = Robolectric.buildActivity(ExCatchActivity.class, dialog).setup().get();
        TextView message = excatch.findViewById(R.id.excatch_dialog_message);
        Spanned text = (Spanned) message.getText();
        // The dialog's message has a clickable span over the word "log"; clicking it starts
        // ExCatchLogActivity with the intent checked below.
        ClickableSpan log = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("log", text.subSequence(text.getSpanStart(log), text.getSpanEnd(log)).toString());
        log.onClick(message);
        Intent logIntent = shadowOf(excatch).getNextStartedActivity();
        ExCatchLogActivity logScreen = Robolectric.buildActivity(ExCatchLogActivity.class, logIntent).setup().get();
        TextView logText = logScreen.findViewById(R.id.excatch_log_text);
        // The log text view turns visible only once the trace is loaded, so the test waits for
        // that before reading it.
        until(() -> logText.getVisibility() == View.VISIBLE);
        assertTrue(logText.getText().toString(), logText.getText().toString()
                .contains("java.lang.IllegalStateException: boom on the main thread"));

        excatch.findViewById(R.id.excatch_send_button).performClick();
        // Send finishes the dialog at once. The upload goes on afterwards, until the trace files
        // are gone and CrashReporter.sending is false again.
        assertTrue(excatch.isFinishing());
        until(() -> TraceFileStore.listTraceFiles().length == 0 && !CrashReporter.sending.get());
        assertEquals(1, support.traces.size());
        // The server keeps the uploaded bytes as they were sent, and decode turns them back into
        // readable text.
        assertTrue(new String(decode(support.traces.get(0))).contains("boom on the main thread"));
        assertEquals(0, TraceFileStore.listTraceFiles().length);
        // A one-off send leaves no saved choice, so the saved policy stays NONE.
        assertEquals(CrashReporter.SendPolicy.NONE, CrashReporter.getSavedChoice());
    }

    @Test
    public void cancelDeletesTheReportsAndARememberedChoiceIsFollowedNextStart() throws Exception {
        startAgain(false);
        crash("first");
        ExCatchActivity excatch = Robolectric.buildActivity(ExCatchActivity.class, startAgain(true)).setup().get();
        // Ticking remember before cancel makes the cancel stick as ALWAYS_DELETE. Cancel also
        // deletes the pending traces at once.
        excatch.findViewById(R.id.excatch_remember_box).performClick();
        excatch.findViewById(R.id.excatch_cancel_button).performClick();
        assertEquals(0, TraceFileStore.listTraceFiles().length);
        assertEquals(CrashReporter.SendPolicy.ALWAYS_DELETE, CrashReporter.getSavedChoice());

        crash("second");
        // Under ALWAYS_DELETE, the next start shows no dialog, deletes the trace and uploads
        // nothing.
        assertNull(startAgain(false));
        until(() -> TraceFileStore.listTraceFiles().length == 0);
        assertEquals(0, TraceFileStore.listTraceFiles().length);
        assertTrue(support.traces.isEmpty());

        // saveChoice(true) switches the remembered policy, so the next crash is uploaded on start
        // without any dialog.
        CrashReporter.saveChoice(true);
        crash("third");
        assertNull(startAgain(false));
        until(() -> support.traces.size() == 1 && TraceFileStore.listTraceFiles().length == 0);
        assertTrue(new String(decode(support.traces.get(0))).contains("third"));
    }

    /**
     * Inverts every bit of each byte, giving one char per byte. The byte is first masked to 0..255
     * so that sign extension cannot set the upper bits. For example, 0x00 becomes char 0xFF and
     * 0xF0 becomes char 0x0F.
     */
    static char[] decode(byte[] data) {
        char[] chars = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            chars[i] = (char) ((data[i] & 0xFF) ^ 0xFF);
        }
        return chars;
    }
}
