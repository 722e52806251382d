/*
 * Checks two server-driven dialogs on the camera screen under Robolectric: the overlay set by the
 * overlay preference, and the alert delivered through SettingsStore as a Base64-encoded Alert
 * message. Each test starts a fully set-up MainActivity, waits for the dialog and acts on it, then
 * builds a second screen to check the dialog does not come back. Setup and teardown clear the
 * extended and SDK prefs, and teardown also resets DebugLog's overlay listener.
 */
package app.core;

import static com.zalnonex.camerafx.CameraScreenTest.settle;
import static com.zalnonex.camerafx.CameraScreenTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;

import app.catalog.Alert;
import app.log.DebugLog;
import app.support.AppPrefs;

import com.zalnonex.facecam.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import phone.PageScript;
import server.AdServer;

/** The ad SDK's overlay and the server's alert on the camera screen. */
@RunWith(RobolectricTestRunner.class)
public class OverlayAlertJobsTest {
    /**
     * The tag under which the alert's DialogFragment is looked up in the fragment manager.
     */
    static final String ALERT_TAG = "appbrain.internal.AppAlertDialogManager7";
    AdServer server;

    @Before
    public void startServer() throws Exception {
        AppPrefs.instance.getExtPrefs().prefs.edit().clear().commit();
        AppPrefs.instance.getSdkPrefs().prefs.edit().clear().commit();
        server = new AdServer();
        server.pointApp();
    }

    @After
    public void stopServer() {
        server.stop();
        AppPrefs.instance.getExtPrefs().prefs.edit().clear().commit();
        // Made once with the application it first saw.
        DebugLog.overlayListener = null;
    }

    MainActivity start() throws Exception {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static boolean overlayShowing() {
        // True only while the latest dialog Robolectric recorded is an OverlayDialog that is still
        // showing; any dialog opened after it hides the overlay from this check.
        return ShadowDialog.getLatestDialog() instanceof OverlayDialogs.OverlayDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void theOverlayShowsOnceOnResumeAndItsLinkOpensTheOffer() throws Exception {
        // The overlay JSON gives the page URL on the server and an id of 3, and is written before
        // the screen starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("overlay", "{\"url\":\"" + server.url() + "/overlay\",\"id\":3}").commit();
        MainActivity activity = start();
        until(OverlayAlertJobsTest::overlayShowing);
        OverlayDialogs.OverlayDialog overlay = (OverlayDialogs.OverlayDialog) ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        assertEquals(activity, overlay.getOwnerActivity());
        WebView page = (WebView) overlay.contentView;
        assertEquals(server.url() + "/overlay", shadowOf(page).getLastLoadedUrl());

        // follow() clicks the link titled with the first offer and returns the URL it led to; the
        // same market URI must be started as an activity, and the overlay dismissed.
        assertEquals("market://details?id=" + AdServer.OFFERS[0][0], new PageScript(page).follow(AdServer.OFFERS[0][1]));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + AdServer.OFFERS[0][0], opened.getDataString());
        assertFalse(overlay.isShowing());

        // A second screen, once settled, shows no overlay.
        start();
        settle();
        assertFalse(overlayShowing());
    }

    @Test
    public void theServersAlertShowsOnceAndNotAfterCancel() throws Exception {
        Alert alert = new Alert();
        alert.id_ = 7;
        alert.message_ = "New face filters are here!";
        alert.cancelButton_ = true;
        alert.bitField0_ = 1 | 2 | 16;
        // The message is serialised and Base64-encoded without line wraps before being set as the
        // server's alert value.
        server.settings.put("alert", Base64.encodeToString(alert.toByteArray(), Base64.NO_WRAP));
        // The ping has to bring the alert into SettingsStore before the screen starts.
        PingScheduler.getInstance().postponePing(0);
        until(() -> SettingsStore.instance.getString("alert", null) != null);

        MainActivity activity = start();
        until(() -> activity.getFragmentManager().findFragmentByTag(ALERT_TAG) != null);
        DialogFragment shown = (DialogFragment) activity.getFragmentManager().findFragmentByTag(ALERT_TAG);
        assertNotNull(shown);
        assertEquals("New face filters are here!",
                shadowOf((AlertDialog) shown.getDialog()).getMessage().toString());
        ((AlertDialog) shown.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> !(shown.getDialog() != null && shown.getDialog().isShowing()));
        assertFalse(shown.getDialog() != null && shown.getDialog().isShowing());

        // A new screen finds no fragment under the tag, so a cancelled alert is not shown again.
        MainActivity again = start();
        settle();
        assertNull(again.getFragmentManager().findFragmentByTag(ALERT_TAG));
    }
}
