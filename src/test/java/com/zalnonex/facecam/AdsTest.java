/*
 * Robolectric tests of MainActivity's exit interstitial: which creator each config string builds,
 * when back shows an ad and when it finishes at once, and the pause between two shows. Every test
 * begins after the app's start has settled, with the "ads_time" gate open, no creators built and
 * no forced load error, and ends with the gate reopened. The helpers store a setting, let
 * ConfigLoader read it and then run what the main looper holds. start() builds the activity and
 * waits, and started() brings up the screen the app launched, so a test can close an ad by
 * pressing back on it.
 */
package com.zalnonex.facecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.core.ConfigLoader;
import app.core.FinishCallback;
import app.core.SettingsStore;
import app.internal.task.AdId;
import app.interstitial.AdMobCreator;
import app.interstitial.AppBrainCreator;
import app.interstitial.InterstitialManager;
import app.interstitial.NoOpCreator;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void reset() throws Exception {
        FaceCamApplicationTest.awaitStart();
        adsTime(1L);
        // Dropping the built creators and any load error a test forced keeps one test's config and
        // load result out of the next.
        InterstitialManager.creators = null;
        MobileAds.loadError = null;
    }

    @After
    public void openGate() {
        // Reopens the gate, because a test may close it with 0 and the app's state outlives a
        // single test.
        adsTime(1L);
    }

    /** Stores the server's "ads_time" setting and lets the app's loader read it, as at a start. */
    static void adsTime(long value) {
        SettingsStore.instance.applyUpdate(Collections.singletonMap("ads_time", String.valueOf(value)));
        // Runs on the test thread, so the stored value is read before idle() runs whatever the
        // loader posted.
        ConfigLoader.INSTANCE.run();
        idle();
    }

    static void idle() {
        // Runs the tasks now queued on the main looper, so posted work is done before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts MainActivity with the exit interstitial config, then waits half the pause. */
    static MainActivity start(String exitConfig, String pauseSeconds) throws Exception {
        // commit() writes at once, so the activity built below already sees this config.
        prefs().edit().putString("interstitial_exit", exitConfig).commit();
        SettingsStore.instance.applyUpdate(Collections.singletonMap("interstitial_pause", pauseSeconds));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Sleeps in real time for half the pause plus 100 ms: "1" gives 600 ms and "4" gives 2100
        // ms, so a second start() with "4" comes about 2.1 s after the first show, inside the
        // pause.
        Thread.sleep((long) (500 * Double.parseDouble(pauseSeconds)) + 100);
        return activity;
    }

    /** The activity the app started last, brought up as the phone does; null when none. */
    static ActivityController<? extends Activity> started() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Skips started intents that have no component, since only a named class can be built
        // below.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            return null;
        }
        try {
            // setup() takes the screen through create, start and resume, and the screen gets the
            // same intent the app sent.
            return Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void backAtTheCameraScreenShowsTheExitAdAndFinishesWhenItCloses() throws Exception {
        MainActivity activity = start("admob/test-unit", "1");
        InterstitialManager.InterstitialData data = activity.interstitialAd;
        // start() has waited long enough for the ad to load.
        assertEquals(InterstitialManager.State.READY, data.state);
        activity.onBackPressed();
        idle();
        // While the ad is up, back does not finish the camera screen; the finish waits for the ad
        // to close.
        assertFalse(activity.isFinishing());
        Activity ad = started().get();
        assertTrue(ad instanceof AdActivity);
        ad.onBackPressed();
        idle();
        assertTrue(ad.isFinishing());
        // Closing the ad finishes the camera screen too.
        assertTrue(activity.isFinishing());

        // A second show of the same data is refused; it loads again for a later show.
        boolean[] closed = {true};
        // closed starts as true, so the next assertion proves the callback ran and reported false.
        assertFalse(InterstitialManager.show(activity, data, shown -> closed[0] = shown));
        assertFalse(closed[0]);
        assertNull(started());
        idle();
        // Once the looper runs, the same data has loaded a fresh ad.
        assertEquals(InterstitialManager.State.READY, data.state);
    }

    @Test
    public void backFinishesAtOnceWhenNoAdShows() throws Exception {
        // "none": nothing to show.
        MainActivity activity = start("none", "1");
        // No idle is needed here: with nothing to show, back finishes synchronously.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The ad failed to load.
        InterstitialManager.creators = null;
        // Every load now fails with no fill, so the data ends in ERROR instead of READY.
        MobileAds.loadError = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "test");
        activity = start("admob/test-unit", "1");
        assertEquals(InterstitialManager.State.ERROR, activity.interstitialAd.state);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The gate closed by "ads_time": back just finishes, with an ad ready.
        InterstitialManager.creators = null;
        MobileAds.loadError = null;
        activity = start("admob/test-unit", "1");
        // 0 closes the gate after the ad has already loaded.
        adsTime(0L);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(started());
        // The ready ad stays unused for a later show.
        assertEquals(InterstitialManager.State.READY, activity.interstitialAd.state);
    }

    @Test
    public void aSecondExitAdWithinThePauseIsNotShown() throws Exception {
        // A four-second pause, so start() waits 2.1 s before returning.
        MainActivity first = start("admob/test-unit", "4");
        first.onBackPressed();
        idle();
        // Closes the first exit ad.
        started().get().onBackPressed();
        idle();
        assertTrue(first.isFinishing());

        // Opened again: two seconds later, within the four-second pause, back finishes at once.
        MainActivity second = start("admob/test-unit", "4");
        assertEquals(InterstitialManager.State.READY, second.interstitialAd.state);
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertNull(started());
    }

    @Test
    public void initTakesEachConfigFormAndFallsBackToNone() {
        Application app = RuntimeEnvironment.getApplication();
        // A preference wins; without one, the string resource ("none") is used.
        prefs().edit().putString("interstitial_exit", "admob/unit-1").commit();
        InterstitialManager.init(app);
        // The text after "admob/" becomes the AdMob unit id.
        assertEquals("unit-1", ((AdMobCreator) InterstitialManager.creators.get(InterstitialManager.Location.EXIT)).adUnitId);
        assertTrue(InterstitialManager.creators.get(InterstitialManager.Location.IN_APP) instanceof NoOpCreator);

        // Cleared so the next init builds the creators from the new preferences.
        InterstitialManager.creators = null;
        prefs().edit().putString("interstitial_exit", "appbrain/maybe/i12")
                .putString("interstitial_in_app", "appbrain/always").commit();
        InterstitialManager.init(app);
        AppBrainCreator maybe = (AppBrainCreator) InterstitialManager.creators.get(InterstitialManager.Location.EXIT);
        assertTrue(maybe.maybe);
        // The last part, "i12", becomes AdId(12, true).
        assertEquals(new AdId(12, true), maybe.adId);
        AppBrainCreator always = (AppBrainCreator) InterstitialManager.creators.get(InterstitialManager.Location.IN_APP);
        assertFalse(always.maybe);
        // Plain "always" carries no ad id.
        assertNull(always.adId);
        // Its data goes through the built-in SDK's interstitial, for the exit placement.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppBrainCreator.AppBrainData data = (AppBrainCreator.AppBrainData) activity.interstitialAd;
        // The parsed id reaches the request settings of the interstitial.
        assertEquals(new AdId(12, true), data.interstitial.requestSettings.adId);

        // Neither maybe nor always counts as always; an unknown string gives none.
        InterstitialManager.creators = null;
        prefs().edit().putString("interstitial_exit", "appbrain/foo")
                .putString("interstitial_in_app", "banner/x").commit();
        InterstitialManager.init(app);
        AppBrainCreator neither = (AppBrainCreator) InterstitialManager.creators.get(InterstitialManager.Location.EXIT);
        // "appbrain/foo" still builds an AppBrainCreator, with maybe false and no id, while
        // "banner/x" below gives a NoOpCreator.
        assertFalse(neither.maybe);
        assertNull(neither.adId);
        assertTrue(InterstitialManager.creators.get(InterstitialManager.Location.IN_APP) instanceof NoOpCreator);
    }
}
