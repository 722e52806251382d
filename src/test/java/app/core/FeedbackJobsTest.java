/*
 * Drives the camera screen's exit through its feedback prompt under Robolectric, with an AdServer
 * supplying the prompt's settings. Each test first calls settle(), which triggers a ping, waits
 * until SettingsStore holds feedback_period, reloads FeedbackLoader and zeroes the last-shown
 * time. back() then builds a fresh MainActivity and presses back. Outcomes are read from the
 * server's request log, the latest toast, the clipboard, started intents and the default
 * SharedPreferences keys named in FeedbackDialogs. Extended prefs are cleared before and after
 * every test.
 */
package app.core;

import static com.zalnonex.camerafx.CameraScreenTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;

import app.support.AppPrefs;

import com.zalnonex.facecam.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AdServer;

/** The rating prompt on leaving the camera screen, with its settings from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {
    AdServer server;
    /**
     * Holds the screen from the latest back() call, so assertions after a second back() see the
     * new screen, not the first.
     */
    MainActivity activity;
    /**
     * The application's default SharedPreferences, where the tests read and seed FeedbackDialogs'
     * last-shown time, show count and completion flag.
     */
    SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        // Runs before the server points the app at itself, so no value left by an earlier test
        // decides whether the prompt is due.
        AppPrefs.instance.getExtPrefs().prefs.edit().clear().commit();
        server = new AdServer();
        server.pointApp();
        // Due at once, with the rating dialog rather than the simple one.
        server.settings.put("feedback_period", "0");
        server.settings.put("feedback_maxshow", "2");
        server.settings.put("feedback_simple_percentage", "0");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        // The prompt's settings are static: back to their defaults for other tests.
        AppPrefs.instance.getExtPrefs().prefs.edit().clear().commit();
        // Must follow the clear, because the loader reads whatever the store holds at that moment.
        FeedbackLoader.instance.run();
    }

    /** The server's settings arrive and are loaded; the user has used the app before. */
    void settle() throws Exception {
        // A zero postponement sends the ping, and with it the settings fetch, right away; until()
        // then polls until feedback_period has reached SettingsStore.
        PingScheduler.getInstance().postponePing(0);
        until(() -> SettingsStore.instance.getString("feedback_period", null) != null);
        // Loading has to come after the wait, or the loader would still read the old values.
        FeedbackLoader.instance.run();
        // A last-shown time of 0 puts the last showing far in the past, so the next exit counts as
        // due unless the show count or the completion flag stops it.
        prefs.edit().putLong(FeedbackDialogs.PREF_LAST_SHOWN, 0).commit();
    }

    /**
     * Builds a fully set-up MainActivity, presses back, and waits until either the screen is
     * finishing (no prompt) or a fragment tagged "feedback" exists; returns that fragment as the
     * review dialog, or null when the exit went straight through.
     */
    FeedbackDialogs.ReviewDialogFragment back() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        until(() -> activity.isFinishing() || activity.getFragmentManager().findFragmentByTag("feedback") != null);
        return (FeedbackDialogs.ReviewDialogFragment) activity.getFragmentManager().findFragmentByTag("feedback");
    }

    Button send(FeedbackDialogs.ReviewDialogFragment review) {
        // Searches the dialog window's whole view tree for the first Button labelled Send.
        return InterstitialJobsTest.button(review.getDialog().getWindow().getDecorView(), "Send");
    }

    @Test
    public void aLowRatingSendsTheReviewToTheServerThanksAndFinishes() throws Exception {
        settle();
        FeedbackDialogs.ReviewDialogFragment review = back();
        assertNotNull(review);
        assertFalse(activity.isFinishing());

        // A 2-star rating with text is expected to reach the server as a /trace.xml request, then
        // show a thanks toast and finish the screen, with no store step.
        review.ratingBar.setRating(2);
        review.feedbackEdit.setText("Too dark at night");
        send(review).performClick();
        // The upload finishes asynchronously, so the request log is polled before the asserts.
        until(() -> server.requests.contains("/trace.xml 200"));
        assertTrue(server.requests.contains("/trace.xml 200"));
        assertEquals("Thanks for your feedback!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // With PREF_COMPLETE set, later exits skip the prompt, as the last test checks.
        assertTrue(prefs.getBoolean(FeedbackDialogs.PREF_COMPLETE, false));
    }

    @Test
    public void aHighRatingThanksThenRatesInTheStoreAndAnEmptyReviewIsNotCopied() throws Exception {
        settle();
        FeedbackDialogs.ReviewDialogFragment review = back();
        // No star yet: the dialog stays.
        send(review).performClick();
        assertEquals("Tap a star to rate", ShadowToast.getTextOfLatestToast());
        assertTrue(review.getDialog().isShowing());

        // With five stars a thanks dialog appears instead, and the screen stays open until its
        // positive button is pressed.
        review.ratingBar.setRating(5);
        send(review).performClick();
        until(() -> thanks() != null);
        assertFalse(activity.isFinishing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty review leaves the clipboard untouched and gives the thanks dialog a has_review
        // argument of false.
        assertFalse(clipboard.hasPrimaryClip());
        FeedbackDialogs.ThanksDialogFragment thanks = thanks();
        assertFalse(thanks.getArguments().getBoolean("has_review"));
        ((AlertDialog) thanks.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> activity.isFinishing());
        // The store intent's data must name the app's own package.
        Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(market.getDataString(), market.getDataString().contains(activity.getPackageName()));
        assertTrue(activity.isFinishing());
    }

    /**
     * Walks every attached fragment and keeps the last ThanksDialogFragment it meets; returns null
     * when none is attached.
     */
    FeedbackDialogs.ThanksDialogFragment thanks() {
        FeedbackDialogs.ThanksDialogFragment thanks = null;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            thanks = f instanceof FeedbackDialogs.ThanksDialogFragment ? (FeedbackDialogs.ThanksDialogFragment) f : thanks;
        }
        return thanks;
    }

    @Test
    public void aHighRatingWithAReviewCopiesIt() throws Exception {
        settle();
        FeedbackDialogs.ReviewDialogFragment review = back();
        // Four stars still takes the high-rating path, where the typed review is copied to the
        // clipboard.
        review.ratingBar.setRating(4);
        review.feedbackEdit.setText("Love the masks");
        send(review).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy happens after Send returns, so the clipboard is polled.
        until(clipboard::hasPrimaryClip);
        assertEquals("Love the masks", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void thePromptIsNotShownAgainInsideItsPeriodNorPastItsMaximum() throws Exception {
        // A nonzero period, unlike the setup's 0, so the prompt is not due right after it was last
        // shown.
        server.settings.put("feedback_period", "1");
        settle();
        // The first exit only starts the period.
        prefs.edit().remove(FeedbackDialogs.PREF_LAST_SHOWN).commit();
        // With no last-shown time stored, the exit finishes without a prompt and records one.
        assertNull(back());
        assertTrue(prefs.contains(FeedbackDialogs.PREF_LAST_SHOWN));
        // Zeroing the time again makes the period elapsed, so this exit shows the prompt for the
        // first of its two times.
        prefs.edit().putLong(FeedbackDialogs.PREF_LAST_SHOWN, 0).commit();
        FeedbackDialogs.ReviewDialogFragment review = back();
        assertNotNull(review);
        // Not now: the activity finishes; the next exit is inside the period.
        ((AlertDialog) review.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        // Not now stored a fresh last-shown time, so an exit right after it falls inside the
        // period.
        assertNull(back());

        // A day later it is due again, once more: the maximum is 2.
        prefs.edit().putLong(FeedbackDialogs.PREF_LAST_SHOWN, 0).commit();
        review = back();
        assertNotNull(review);
        // Cancelling counts as the second showing, so with feedback_maxshow at 2 the next due exit
        // is refused.
        review.getDialog().cancel();
        prefs.edit().putLong(FeedbackDialogs.PREF_LAST_SHOWN, 0).commit();
        assertNull(back());
        assertTrue(activity.isFinishing());
        // Once rated, it is not shown again.
        prefs.edit().putLong(FeedbackDialogs.PREF_LAST_SHOWN, 0).putInt(FeedbackDialogs.PREF_TIMES_SHOWN, 1)
                .putBoolean(FeedbackDialogs.PREF_COMPLETE, true).commit();
        assertNull(back());
    }
}
