/*
 * Tests the exit interstitial of the bundled ad SDK in MainActivity under Robolectric, with an
 * AdServer supplying settings, offers, mediation config and the offer wall page. @Before wipes
 * every static store and cache the SDK keeps. Most tests then call start(), which stores the
 * interstitial_exit preference, forces a ping, waits for interstitial_pause to reach
 * SettingsStore, creates the screen through create() and waits in ready(). create() replaces the
 * controller's listener with a wrapper that records each callback name in calls before forwarding
 * it, so tests can assert the exact callback order. button() and firstText() walk view trees depth
 * first to find what the ad screen shows.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.zalnonex.camerafx.CameraScreenTest.settle;
import static com.zalnonex.camerafx.CameraScreenTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.internal.task.AdId;
import app.internal.task.InterstitialListener;
import app.interstitial.AppBrainCreator;
import app.interstitial.InterstitialManager;
import app.interstitial2.MediationConfigCache;
import app.log.DebugLog;
import app.support.AppPrefs;

import com.appbrain.mediation.AdMobAppBrainInterstitialAdapter;
import com.zalnonex.facecam.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import phone.PageScript;
import server.AdServer;

/** The built-in ad SDK's interstitial, from the app's exit flow, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialJobsTest {
    AdServer server;
    /**
     * Replaced by each new build; controller() and adScreen() always read from the current screen.
     */
    MainActivity activity;
    /** The callbacks the app's own listener (AppBrainCreator's) got, in order. */
    final List<String> calls = new ArrayList<>();

    /** The first button showing text under view, or null. */
    static Button button(View view, String text) {
        // contentEquals compares against the button's CharSequence label directly; the loop
        // condition below also guards the ViewGroup cast, so a leaf view that is not a match falls
        // through to null.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth first, returns the text of the first TextView reached, Buttons included since they
     * extend TextView, or null when the tree has none; the tests take this as the ad screen's
     * title.
     */
    static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Before
    public void startServer() throws Exception {
        // The SDK's stores and caches are static: each test starts from none.
        AppPrefs.instance.getExtPrefs().prefs.edit().clear().commit();
        AppPrefs.instance.getSdkPrefs().prefs.edit().clear().commit();
        // Each in-memory cache is emptied, and MediationConfigCache and the creators list are
        // nulled, so nothing loaded in an earlier test is reused.
        InterstitialController.preloadCache.cache.clear();
        InterstitialController.failureCache.cache.clear();
        MediationConfigCache.instance = null;
        // The mediation config is also kept in its own preferences file, and clearing only the
        // in-memory cache would leave that file's contents behind.
        DebugLog.getContext().getSharedPreferences("ab_mediation_cfg", 0).edit().clear().commit();
        AdFetcher.instance.cache.clear();
        InterstitialManager.creators = null;
        server = new AdServer();
        server.pointApp();
        // Shown at once on exit; the built-in interstitial rather than a popup.
        server.settings.put("interstitial_pause", "0.2");
        server.settings.put("apppopup", "0");
    }

    @After
    public void stopServer() {
        server.stop();
        // The next test's start is a new process's.
        Settings.enabled = true;
    }

    /** The SDK fetches its settings, then the camera screen starts with "interstitial_exit" set. */
    void start(String exit) throws Exception {
        // Written before create(), so the new screen starts with this exit value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("interstitial_exit", exit).commit();
        // A zero postponement sends the ping now; the wait ends once the server's
        // interstitial_pause is in SettingsStore.
        PingScheduler.getInstance().postponePing(0);
        until(() -> SettingsStore.instance.getString("interstitial_pause", null) != null);
        create();
        ready();
    }

    /** Waits for the exit ad to load (or fail), then for the half of the pause that follows a resume. */
    void ready() throws Exception {
        // Polls the screen's interstitialAd until it leaves LOADING, whether it loaded or failed.
        until(() -> activity.interstitialAd.state != InterstitialManager.State.LOADING);
        // The 200 ms is fixed rather than read from the settings, so it has to change along with
        // interstitial_pause in startServer().
        Thread.sleep(200);
    }

    /** The camera screen starts; the app's listener is watched from its creation on. */
    void create() throws Exception {
        // Only create() runs at first, so the listener can be swapped before start and resume
        // trigger loading; otherwise the loaded callback could run before the wrapper is in place.
        ActivityController<MainActivity> created = Robolectric.buildActivity(MainActivity.class).create();
        activity = created.get();
        final InterstitialListener app = controller().listener;
        // Sets the controller's listener field by reflection to a wrapper that records each
        // callback's name (a failure together with its LoadError) and then forwards the call to
        // the app's listener.
        Field field = InterstitialController.class.getField("listener");
        field.setAccessible(true);
        field.set(controller(), new InterstitialListener() {
            @Override
            public void onAdClicked() {
                calls.add("clicked");
                app.onAdClicked();
            }

            @Override
            public void onAdClosed(boolean z) {
                calls.add("closed");
                app.onAdClosed(z);
            }

            @Override
            public void onAdDisplayed() {
                calls.add("displayed");
                app.onAdDisplayed();
            }

            @Override
            public void onAdFailed(LoadError loadError) {
                calls.add("failed " + loadError);
                app.onAdFailed(loadError);
            }

            @Override
            public void onAdLoaded() {
                calls.add("loaded");
                app.onAdLoaded();
            }
        });
        // Finishes the lifecycle after the swap, in the same order Robolectric's setup() uses.
        created.start().postCreate(null).resume().visible();
    }

    InterstitialController controller() {
        // Casts the screen's interstitialAd to the creator's data type and follows its
        // interstitial to the controller held by adLoader; the cast fails if the ad came from a
        // different creator.
        return ((AppBrainCreator.AppBrainData) activity.interstitialAd).interstitial.adLoader.get();
    }

    View adScreen() {
        // Null until a fragment tagged ad_screen is attached, and also while that fragment has no
        // view yet.
        AdDialogFragment fragment = (AdDialogFragment) activity.getFragmentManager().findFragmentByTag("ad_screen");
        return fragment == null ? null : fragment.getView();
    }

    @Test
    public void backShowsTheServersOfferAndClosingFinishes() throws Exception {
        start("appbrain/always");
        activity.onBackPressed();
        // Waiting for the Open button as well as the screen makes sure the offer has been laid
        // out, not only the dialog.
        until(() -> adScreen() != null && button(adScreen(), "Open") != null);
        assertFalse(activity.isFinishing());
        View screen = adScreen();
        assertNotNull(screen);
        String title = firstText(screen);
        // The server has two offers and either one may be picked, so the title must match one of
        // them.
        assertTrue(title, title.equals(AdServer.OFFERS[0][1]) || title.equals(AdServer.OFFERS[1][1]));
        assertNotNull(button(screen, "Open"));

        button(screen, "Close").performClick();
        until(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(InterstitialController.PreloadState.CLOSED, controller().state);
        // Exactly one load, one display and one close, in that order, and no failure.
        assertEquals(Arrays.asList("loaded", "displayed", "closed"), calls);
    }

    @Test
    public void mediationFromTheServerShowsTheAdMobInterstitial() throws Exception {
        // Listing EXIT in medadids and giving the server a unit id for it sends the exit slot
        // through mediation, whose config comes from the /api/mediation conf request checked
        // below.
        server.settings.put("medadids", AdId.EXIT.toString());
        server.mediatedUnits.put(AdId.EXIT.id, "admob-exit-unit");
        start("appbrain/always");
        until(() -> controller().state == InterstitialController.PreloadState.PRELOADED);
        assertTrue(server.requests.contains("/api/mediation conf 200"));
        activity.onBackPressed();
        until(() -> controller().state == InterstitialController.PreloadState.SHOWING);
        // Follows the mediation queue to the adapter of its current entry; that adapter's
        // interstitial must carry the unit id the server gave.
        AdMobAppBrainInterstitialAdapter adapter =
                (AdMobAppBrainInterstitialAdapter) controller().mediationAd.queue.current.adapter.adapter;
        assertEquals("admob-exit-unit", adapter.interstitialAd.adUnitId);
        assertEquals(InterstitialController.PreloadState.SHOWING, controller().state);
        // While the mediated ad shows, the SDK adds no ad_screen fragment of its own.
        assertEquals(null, adScreen());

        // Calling the mediated ad's close callback directly acts as the user closing it, which
        // must finish the screen.
        adapter.interstitialAd.adListener.onAdClosed();
        until(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offerWallShowsTheServersPageAndItsBridgeAnswers() throws Exception {
        // With intowsam at 1 the exit shows the offer wall, a server page whose URL carries its
        // data in the query.
        server.settings.put("intowsam", "1");
        start("appbrain/always");
        activity.onBackPressed();
        // Polls until the ad screen holds a WebView that has loaded some URL.
        until(() -> adScreen() != null && PageScript.find(adScreen()) != null
                && shadowOf(PageScript.find(adScreen())).getLastLoadedUrl() != null);
        WebView webView = PageScript.find(adScreen());
        assertNotNull(webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/offerwall/?data="));
        PageScript page = new PageScript(webView);

        // The second line reported after load is the bridge's answer to getShowableOffers, listing
        // both offer ids.
        List<String> loaded = page.load();
        assertEquals("getShowableOffers: [\"offer-0\",\"offer-1\"]", loaded.get(1));
        page.click(AdServer.OFFERS[0][1]);
        // Clicking an offer logs an /api/pb ai request and opens its market details page, with
        // more query after the package id, while the wall stays open.
        until(() -> server.requests.contains("/api/pb ai 200"));
        assertTrue(server.requests.contains("/api/pb ai 200"));
        Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(market.getDataString(), market.getDataString().startsWith("market://details?id=" + AdServer.OFFERS[0][0] + "&"));
        assertFalse(activity.isFinishing());

        page.click("Close");
        until(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anActivityStartedEventShowsTheInterstitialOnceOverTheNewScreen() throws Exception {
        // README's value: one ACTIVITY_STARTED event.
        server.settings.put("actintevts", "CgIIAg==");
        PingScheduler.getInstance().postponePing(0);
        until(() -> SettingsStore.instance.getString("actintevts", null) != null);
        // Unlike start(), setup() runs the whole lifecycle at once; the event from the settings
        // then shows the ad without any back press.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> adScreen() != null && button(adScreen(), "Close") != null);
        settle();
        // Created fresh and started: shown once within the manager's throttle.
        assertEquals(1, activity.getFragmentManager().getFragments().stream().filter(AdDialogFragment.class::isInstance).count());

        // Back goes to the ad's dialog, which closes; the camera screen stays.
        ((AdDialogFragment) activity.getFragmentManager().findFragmentByTag("ad_screen")).getDialog().onBackPressed();
        until(() -> adScreen() == null);
        assertEquals(null, adScreen());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSecondShowInsideTheIntervalIsRefused() throws Exception {
        // With this exit value the first back shows the ad; a second screen built right after must
        // finish with no ad screen.
        start("appbrain/maybe");
        activity.onBackPressed();
        until(() -> adScreen() != null);
        button(adScreen(), "Close").performClick();
        until(() -> activity.isFinishing());

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the new screen's ad to finish loading first, so a refusal cannot come from a
        // load still running.
        ready();
        activity.onBackPressed();
        until(() -> activity.isFinishing());
        assertEquals(null, adScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPreloadBacksOff() throws Exception {
        // intldsam at 0 makes the preload fail, leaving the controller CLOSED with a backoff delay
        // expected between 1 and 2000 ms.
        server.settings.put("intldsam", "0");
        start("appbrain/always");
        InterstitialController controller = controller();
        assertEquals(InterstitialController.PreloadState.CLOSED, controller.state);
        long delay = controller.getRemainingDelay();
        assertTrue("" + delay, delay > 0 && delay <= 2000);
        // During the backoff, preload() only schedules a retry and showInterstitial refuses, yet
        // back still finishes the screen.
        controller.preload();
        assertEquals(InterstitialController.PreloadState.PRELOAD_SCHEDULED, controller.state);
        assertFalse(controller.showInterstitial(activity, null, 1.0, null));

        activity.onBackPressed();
        until(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServerDownTheListenerIsToldOfTheFailureAndTheAppGoesOn() throws Exception {
        // Mediation was configured in an earlier session; now nothing answers.
        Map<String, String> earlier = new HashMap<>(server.settings);
        // The settings are applied straight to SettingsStore, as if fetched in an earlier session,
        // and the server is stopped before anything can ask it.
        earlier.put("medadids", AdId.EXIT.toString());
        SettingsStore.instance.applyUpdate(earlier);
        server.stop();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("interstitial_exit", "appbrain/always").commit();
        // Calls create() without start()'s ping, so no request is made and the request log stays
        // empty.
        create();
        ready();

        activity.onBackPressed();
        until(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        // The only callback is a NO_FILL failure, with no load, display or close.
        assertEquals(Arrays.asList("failed NO_FILL"), calls);
        assertEquals(InterstitialController.PreloadState.CLOSED, controller().state);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aScreensLayeredBackgroundIsRoundedUnderItsUpperLayers() {
        // Needs no screen or server: wrapWithFrame is checked on a bare View whose background has
        // two layers.
        View view = new View(RuntimeEnvironment.getApplication());
        Drawable top = new ColorDrawable(Color.RED);
        view.setBackground(new LayerDrawable(new Drawable[] {new ColorDrawable(Color.WHITE), top}));
        Screen.wrapWithFrame(view);
        LayerDrawable layers = (LayerDrawable) view.getBackground();
        assertEquals(2, layers.getNumberOfLayers());
        // The bottom layer becomes a GradientDrawable while the upper layer stays the very same
        // object, and the layer count stays at two.
        assertTrue(layers.getDrawable(0) instanceof GradientDrawable);
        assertSame(top, layers.getDrawable(1));
    }
}
