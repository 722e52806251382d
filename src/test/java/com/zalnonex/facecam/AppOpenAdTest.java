package com.zalnonex.facecam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.briralix.ads.AdmobOpenAds;
import com.google.android.gms.ads.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** App-open ads follow the whole process, so this runs alone in its JVM (one app start). */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    /** The app goes to the background and comes back with activity on top. */
    static void homeAndBack(ActivityController<? extends Activity> activity) {
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAppOpenAdShowsOnReturnOverTheCameraScreenButNotOverAnAdScreen() throws Exception {
        FaceCamApplicationTest.awaitStart();
        // The manifest's start-up provider, which Robolectric does not create by itself.
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AdmobOpenAds ads = (AdmobOpenAds) main.get().appOpenAdHandler;
        // The first start loads an ad without showing it.
        assertTrue(ads.isAdAvailable());
        assertNull(AdsTest.started());
        // Created again: the two creations share one ad.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        homeAndBack(main);
        ActivityController<? extends Activity> ad = AdsTest.started();
        assertTrue(ad.get() instanceof AdActivity);
        assertTrue(ads.isShowingAd);
        main.pause().stop();

        // Back while the ad screen is on top: no second ad over it.
        homeAndBack(ad);
        assertNull(AdsTest.started());

        // Closed: a fresh ad loads for the next return.
        ad.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.isShowingAd);
        assertTrue(ads.isAdAvailable());

        // The next return shows that one ad only.
        ad.pause().stop().destroy();
        main.restart().resume();
        homeAndBack(main);
        assertTrue(AdsTest.started().get() instanceof AdActivity);
        assertNull(AdsTest.started());
    }
}
