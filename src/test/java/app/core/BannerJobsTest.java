/*
 * Runs the banner example activity under Robolectric against a local AdServer. The tests check
 * what its two banners show, what their listener hears and which requests reach the server. Each
 * test starts from cleared preferences, caches and provider configs. The activity tests then call
 * open with a settings value, which waits for the SDK's settings and then for the first banner
 * result, and go on to drive the lifecycle, the view tree or the banner sizes. The weighted-choice
 * and factory tests call their classes directly without opening the activity.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalnonex.camerafx.CameraScreenTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.ads.AdConfigStore;
import app.ads.AdProvider;
import app.ads.MultiProvider;
import app.ads.ProviderFactory;
import app.catalog.Catalog;
import app.interstitial2.MediationConfigCache;
import app.internal.task.AdController;
import app.internal.task.ResultListener;
import app.log.DebugLog;
import app.support.AppPrefs;
import app.support.DensityUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import phone.BannerExampleActivity;
import server.AdServer;
import vw.SCMView;

/** The ad SDK's banner view and ad container (SCMView) on README's banner example, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class BannerJobsTest {
    /**
     * An adapter config naming the class vw.AdmobSCM; its extra is itself a JSON string with
     * escaped quotes, holding an AdMob mediation unit. It is used inside a Multi config and on its
     * own in the factory test.
     */
    static final String ADMOB_SCM = "{\"type\":\"ad_adapt\",\"clazz\":\"vw.AdmobSCM\","
            + "\"extra\":\"{\\\"type\\\":\\\"mediation\\\",\\\"id\\\":\\\"scm-unit\\\"}\"}";
    /**
     * Started before each test and stopped after it, so no test sees another's server state.
     */
    AdServer server;
    ActivityController<BannerExampleActivity> controller;
    BannerExampleActivity activity;
    /** What the banner's listener heard: "done true", "done false", "click". */
    final List<String> heard = new ArrayList<>();
    /** The provider config the app keeps for the example's SCMView: an AdMob unit. */
    String scmConfig = "{\"type\":\"mediation\",\"id\":\"scm-unit\"}";

    @Before
    public void startServer() throws Exception {
        // Cleared so a test doesn't start with the settings, fetched ads or provider configs of
        // the one before.
        AppPrefs.instance.getExtPrefs().prefs.edit().clear().commit();
        AppPrefs.instance.getSdkPrefs().prefs.edit().clear().commit();
        AdFetcher.instance.cache.clear();
        AdConfigStore.INSTANCE.providers.clear();
        // The SDK's mediation configs are asked for afresh (its cache outlives a test).
        MediationConfigCache.instance = null;
        // Only cleared once DebugLog has a context to reach the preferences through.
        if (DebugLog.getContext() != null) {
            DebugLog.getContext().getSharedPreferences("ab_mediation_cfg", 0).edit().clear().commit();
        }
        server = new AdServer();
        server.pointApp();
    }

    @After
    public void stopServer() {
        // Clears the forced AdMob load error some tests set, so it doesn't carry over.
        MobileAds.loadError = null;
        server.stop();
    }

    /** The SDK fetches its settings (nbp: the share of banners that fetch the server's ad), then the example opens. */
    void open(String nbp) throws Exception {
        // The ping is sent at once and the loop waits until the stored nbp equals this value, so
        // the banner's first fetch already uses the chosen share.
        server.settings.put("nbp", nbp);
        PingScheduler.getInstance().postponePing(0);
        until(() -> nbp.equals(SettingsStore.instance.getString("nbp", null)));
        // The example's SCMView reads its settings (a 60-second refresh) and provider config from
        // these default preferences, so they are written before the activity is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("scmset_example", "{\"refresh\":60}").putString("scmpconf_example", scmConfig).commit();
        controller = Robolectric.buildActivity(BannerExampleActivity.class).create();
        activity = controller.get();
        // Set before start and resume so the first result is recorded; onReady is logged as
        // "click", which the click test relies on.
        activity.banner.setListener(new ResultListener() {
            @Override
            public void onReady() {
                heard.add("click");
            }

            @Override
            public void onComplete(boolean succeeded) {
                heard.add("done " + succeeded);
            }
        });
        controller.start().resume().visible();
        // open returns only once the banner has reported and the SCMView has no load pending.
        until(() -> !heard.isEmpty() && activity.scmView.loadTask == null);
    }

    /**
     * Collects the text of each TextView depth-first, a parent before its children, into the given
     * list and returns that list.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof android.widget.TextView) {
            into.add(((android.widget.TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** Whether the view shows one of the stand-in server's offers. */
    static boolean showsAnOffer(View view) {
        // Offers 0 and 1 are matched by their second field, the text expected on screen.
        List<String> texts = texts(view, new ArrayList<String>());
        return texts.contains(AdServer.OFFERS[0][1]) || texts.contains(AdServer.OFFERS[1][1]);
    }

    @Test
    public void exampleShowsTheServersAdAtTheBannersSize() throws Exception {
        // nbp "1": the banner fetches the server's ad.
        open("1");
        AdController banner = activity.banner;
        until(() -> showsAnOffer(banner));
        assertEquals("[done true]", heard.toString());
        // The request log shows the banner fetch reached the server and got a 200.
        assertTrue(server.requests.toString(), server.requests.contains("/api/pb ba 200"));
        assertEquals(DensityUtils.dpToPx(320f), banner.getWidth());
        assertEquals(DensityUtils.dpToPx(50f), banner.getHeight());
        assertTrue(texts(banner, new ArrayList<String>()).toString(), showsAnOffer(banner));
        // A click on the ad is told to the banner's listener.
        banner.getChildAt(0).performClick();
        assertTrue(heard.toString(), heard.contains("click"));
    }

    @Test
    public void htmlBannerPausesAndResumesWithTheScreen() throws Exception {
        server.bannerHtml = "<html><body>Banner</body></html>";
        open("1");
        assertEquals("[done true]", heard.toString());
        // The HTML banner is the banner's first child, a WebView; its Robolectric shadow records
        // the pause and resume calls made as the activity pauses and resumes.
        WebView page = (WebView) activity.banner.getChildAt(0);
        assertNotNull(page);
        assertFalse(shadowOf(page).wasOnPauseCalled());
        controller.pause();
        assertTrue(shadowOf(page).wasOnPauseCalled());
        assertFalse(shadowOf(page).wasOnResumeCalled());
        controller.resume();
        assertTrue(shadowOf(page).wasOnResumeCalled());
    }

    @Test
    public void withTheServerDownTheBuiltInBannerShows() throws Exception {
        open("1");
        // After a first good open, the heard list is emptied, the server stopped and the fetch
        // cache cleared, so the second banner can't reuse the first ad.
        heard.clear();
        server.stop();
        AdFetcher.instance.cache.clear();
        // A second banner on the screen asks again, and the fetch fails.
        AdController second = new AdController(activity);
        // Shares the first banner's listener so its result lands in heard.
        second.setListener(activity.banner.config.listener);
        ((LinearLayout) activity.banner.getParent()).addView(second);
        until(() -> !heard.isEmpty() && texts(second, new ArrayList<String>()).contains("More apps for you"));
        // A failed fetch still reports success, because the built-in "More apps for you" banner
        // takes its place, and the activity keeps running.
        assertEquals("[done true]", heard.toString());
        assertTrue(texts(second, new ArrayList<String>()).contains("More apps for you"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void disabledSdkLeavesTheBannerEmptyAndSaysSo() throws Exception {
        WebViewSettings.instance.enabled = false;
        try {
            open("1");
        } finally {
            // Restored in finally so a failing open doesn't leave the SDK disabled for later
            // tests.
            WebViewSettings.instance.enabled = true;
        }
        // With the SDK off the listener hears failure, the banner gets no child and no banner
        // request reaches the server.
        assertEquals("[done false]", heard.toString());
        assertEquals(0, activity.banner.getChildCount());
        assertFalse(server.requests.toString(), server.requests.contains("/api/pb ba 200"));
    }

    @Test
    public void sizeModesPickTheBannersPixels() throws Exception {
        // nbp "0": the banner doesn't fetch the server's ad, so the built-in one shows.
        open("0");
        AdController banner = activity.banner;
        // The parent's laid-out width, which caps the sizes checked below.
        int parent = ((View) banner.getParent()).getWidth();
        assertEquals(DensityUtils.dpToPx(50f), banner.getHeight());
        banner.setSize(AdController.SizeMode.STANDARD, AdController.SizeMode.LARGE);
        until(() -> banner.getHeight() == DensityUtils.dpToPx(90f));
        // STANDARD width is 320 dp unless the parent is narrower, and LARGE height is 90 dp.
        assertEquals(Math.min(parent, DensityUtils.dpToPx(320f)), banner.getWidth());
        assertEquals(DensityUtils.dpToPx(90f), banner.getHeight());
        // The parent caps a larger size; ordinal 3 asks for all the parent gives.
        banner.setSize(AdController.SizeMode.MATCH_PARENT, AdController.SizeMode.MATCH_PARENT);
        until(() -> banner.getWidth() == parent && texts(banner, new ArrayList<String>()).contains("More apps for you"));
        assertEquals(parent, banner.getWidth());
        assertTrue(banner.getHeight() > DensityUtils.dpToPx(90f));
        // A new size shows the banner again, the built-in one here (nbp 0).
        assertTrue(texts(banner, new ArrayList<String>()).contains("More apps for you"));
    }

    /** A catalog of three apps with these weights. */
    static AdFetcher.AdResult result(int... weights) {
        // Tags hold package names org.example.app0, app1… and sizes hold the weights in the same
        // order; the result is an inner AdResult of a new AdFetcher.
        Catalog catalog = new Catalog();
        catalog.tags = catalog.tags.mutableCopyWithCapacity(weights.length);
        catalog.sizes = catalog.sizes.mutableCopyWithCapacity(weights.length);
        for (int i = 0; i < weights.length; i++) {
            catalog.tags.add("org.example.app" + i);
            catalog.sizes.addInt(weights[i]);
        }
        return new AdFetcher().new AdResult(catalog);
    }

    @Test
    public void weightedChoiceSkipsTheLastPickInstalledAppsAndZeroWeights() {
        // Zero weights are never picked.
        for (int i = 0; i < 20; i++) {
            // With weights 0, 5, 0 only index 1 can come out, checked 20 times.
            assertEquals(1, result(0, 5, 0).selectWeightedIndex());
        }

        // The last pick is left out of the next choice.
        AdFetcher.AdResult two = result(3, 1);
        int first = two.selectWeightedIndex();
        // With two apps the next pick must be the other one: 1 - first turns 0 into 1 and 1 into
        // 0.
        assertEquals(1 - first, two.selectWeightedIndex());

        // Over 400 fresh results with weights 3 and 1 the expected split is about 300 to 100; the
        // test only asks that index 0 come out more than twice as often.
        int[] picks = new int[2];
        for (int i = 0; i < 400; i++) {
            AdFetcher.AdResult fresh = result(3, 1);
            picks[fresh.selectWeightedIndex()]++;
        }
        assertTrue(picks[0] + " to " + picks[1], picks[0] > 2 * picks[1]);

        // Once org.example.app0 is installed, only app1 is left to pick.
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "org.example.app0";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(installed);
        assertEquals(1, result(3, 1).selectWeightedIndex());
    }

    @Test
    public void scmViewShowsTheAdOfTheProviderItsConfigNames() throws Exception {
        // A weighted set of one: the custom-event banner AdMob creates by name, itself an AdMob unit.
        scmConfig = "{\"type\":\"Multi\",\"pw\":[1],\"pconf\":[" + ADMOB_SCM + "]}";
        open("1");
        // It has half a second to load; a first load slowed by the test's class loading may miss
        // it, and the view loads again after its refresh time.
        if (activity.scmView.holder == null) {
            // Advances the main looper by 60 seconds, the refresh set in open, so the view loads
            // again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        until(() -> texts(activity.scmView, new ArrayList<String>()).contains("AdMob banner scm-unit"));
        // The view shows exactly that one text.
        assertEquals("[AdMob banner scm-unit]", texts(activity.scmView, new ArrayList<String>()).toString());
        assertEquals("[done true]", heard.toString());
    }

    @Test
    public void scmViewPausesResumesAndStopsOnDetach() throws Exception {
        open("1");
        SCMView scm = activity.scmView;
        // The SCMView's first child is the AdMob AdView; the activity's pause and resume must
        // reach both the container and the ad.
        AdView ad = (AdView) scm.getChildAt(0);
        controller.pause();
        assertTrue(scm.paused);
        assertTrue(ad.paused);
        controller.resume();
        assertFalse(scm.paused);
        assertFalse(ad.paused);
        // Taken off the screen, it drops its ad and its next load.
        ((ViewGroup) scm.getParent()).removeView(scm);
        assertEquals(0, scm.getChildCount());
        assertNull(scm.holder);
        assertNull(scm.loadTask);
    }

    @Test
    public void mediatedBannerShowsAdMobsAndStopsOnDetach() throws Exception {
        // The server maps id 7 to the AdMob unit "admob-unit", so the banner goes through the
        // mediation config and never fetches /api/pb.
        server.mediatedUnits.put(7, "admob-unit");
        open("1");
        until(() -> activity.banner.getChildAt(0) instanceof AdView);
        assertEquals("[done true]", heard.toString());
        AdView ad = (AdView) activity.banner.getChildAt(0);
        assertEquals("[AdMob banner admob-unit]", texts(ad, new ArrayList<String>()).toString());
        assertTrue(server.requests.toString(), server.requests.contains("/api/mediation conf 200"));
        assertFalse(server.requests.toString(), server.requests.contains("/api/pb ba 200"));
        ((ViewGroup) activity.banner.getParent()).removeView(activity.banner);
        // Removal from the parent makes the mediated controller drop its banner and empties the
        // AdView.
        assertNull(((MediatedBannerController) activity.banner.presenter).banner);
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void failedAdMobBannerGivesWayToTheSdksOwnNext() throws Exception {
        server.mediatedUnits.put(7, "admob-unit");
        server.ownNetworkLast.add(7);
        // Makes each AdMob load fail with code 3, "No fill".
        MobileAds.loadError = new LoadAdError(3, "No fill", "test");
        open("1");
        // Waits for the SDK's own banner view nested in the mediated one, showing an offer.
        until(() -> activity.banner.getChildAt(0) instanceof AdController && showsAnOffer(activity.banner));
        assertEquals("[done true]", heard.toString());
        // The waterfall's next entry: the SDK's own banner view inside the mediated one.
        assertTrue(activity.banner.getChildAt(0) instanceof AdController);
        assertTrue(texts(activity.banner, new ArrayList<String>()).toString(), showsAnOffer(activity.banner));
    }

    @Test
    public void noAdLeavesBothBannersEmptyAndTheScreenGoesOn() throws Exception {
        server.mediatedUnits.put(7, "admob-unit");
        MobileAds.loadError = new LoadAdError(3, "No fill", "test");
        // A Multi with no weights or configs leaves the SCMView without a provider; with AdMob
        // failing and id 7 not in ownNetworkLast, the banner hears failure.
        scmConfig = "{\"type\":\"Multi\",\"pw\":[],\"pconf\":[]}";
        open("1");
        assertEquals("[done false]", heard.toString());
        assertEquals(0, activity.banner.getChildCount());
        assertEquals(0, activity.scmView.getChildCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void providerFactoryBuildsProvidersFromTheirConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MultiProvider multi = (MultiProvider) ProviderFactory.create(context, new JSONObject(
                "{\"type\":\"Multi\",\"pw\":[2,1],\"pconf\":[{\"type\":\"mediation\",\"id\":\"u\"},"
                        + "{\"type\":\"appbrain_banner\",\"id\":\"7\"}]}"));
        // Weights from pw come out as doubles, in the order of pconf.
        assertEquals(2.0, multi.providers.get(0).weight, 0);
        assertEquals("u", ((ProviderFactory.ViewProvider) multi.providers.get(0).provider).adUnitId);
        // The id given as the string "7" comes out as the int 7.
        assertEquals(7, ((ProviderFactory.AppBrainBannerProvider) multi.providers.get(1).provider).adId.id);
        AdProvider adapted = ProviderFactory.create(context, new JSONObject(ADMOB_SCM));
        assertEquals("vw.AdmobSCM", ((app.ads.BannerProvider) adapted).className);
        // An unknown type, a missing type, or a Multi without its configs: a provider with no ad.
        assertTrue(ProviderFactory.create(context, new JSONObject("{\"type\":\"other\"}")) instanceof ProviderFactory.EmptyProvider);
        assertTrue(ProviderFactory.create(context, new JSONObject("{}")) instanceof ProviderFactory.EmptyProvider);
        assertTrue(ProviderFactory.create(context, new JSONObject("{\"type\":\"Multi\",\"pw\":[1]}")) instanceof ProviderFactory.EmptyProvider);
    }
}
