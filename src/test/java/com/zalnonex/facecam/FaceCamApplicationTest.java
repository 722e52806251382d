/*
 * Checks that starting the app wires up its parts and runs the loaders it queued. awaitStart(),
 * which the ad tests share, polls every 10 ms for up to ten seconds until the prefs are
 * INITIALIZED and the ExpiryGate holds a value. It then runs what the main looper holds.
 */
package com.zalnonex.facecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import admob.settings.AdmobSettingsHolder;

import app.ads.Analytics;
import app.core.FeedbackDialogs;
import app.core.InterstitialManager;
import app.events.EventTracker;
import app.filters.FilterCatalog;
import app.gate.ExpiryGate;
import app.support.AppPrefs;
import app.support.LifecycleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceCamApplicationTest {
    /** Waits for the prefs to load and for what was queued on them to run. */
    static void awaitStart() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while ((AppPrefs.instance.initState != AppPrefs.InitState.INITIALIZED
                || ExpiryGate.INSTANCE.expiresAt == -1)) {
            // Once ten seconds pass, the test fails with a message instead of hanging.
            assertTrue("start timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        // Runs the work queued on the main thread during the wait, such as the loaders.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSetsUpTheAppAndRunsTheQueuedLoaders() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FaceCamApplication);
        awaitStart();
        // ConfigLoader read "ads_time" (nothing stored: 1, always on) into the gate.
        assertEquals(1L, ExpiryGate.INSTANCE.expiresAt);
        // With the gate at 1, the interstitial manager is enabled.
        assertTrue(InterstitialManager.InstanceHolder.INSTANCE.enabled);
        // FeedbackLoader put the defaults of its settings into the feedback dialogs.
        assertEquals(3.9, FeedbackDialogs.ratingThreshold, 0);
        assertEquals(3, FeedbackDialogs.maxTimesShown);
        assertEquals(3, FeedbackDialogs.minDaysBetween);
        assertTrue(Analytics.tracker.listeners.get(0) instanceof EventTracker);
        assertNotNull(FilterCatalog.filterProvider);
        assertTrue(FilterCatalog.shareText.endsWith(RuntimeEnvironment.getApplication().getString(R.string.share_url)));
        // With no server value stored, the AdMob share is 500 per mille.
        assertEquals(500, AdmobSettingsHolder.settings.getValue().admobPromille);
        assertNotNull(LifecycleHelper.extraEmailLine);
    }
}
