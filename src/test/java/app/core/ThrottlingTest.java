/*
 * Checks two throttles on Robolectric's clock. RateLimiter keeps a doubling wait for each AdId,
 * and SampleGate compares a time stored in the SDK prefs against an interval and a sample rate.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.catalog.config.ThrottleParams;
import app.internal.task.AdId;
import app.support.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThrottlingTest {
    @Test
    public void rateLimiterDoublesTheDelayOnEachFailureUpTo256Seconds() {
        RateLimiter<AdId> limiter = new RateLimiter<>();
        assertEquals(0, limiter.remainingMillis(AdId.EXIT));
        // Each failure doubles the wait from 2000 ms: 2000, 4000 and 8000 after one, two and three
        // failures.
        long[] delays = {2000, 4000, 8000};
        for (long delay : delays) {
            limiter.recordFailure(AdId.EXIT);
            assertEquals(delay, limiter.remainingMillis(AdId.EXIT));
        }
        // Thirteen failures would give 2000·2^12 = 8192000 ms uncapped, but the wait stops at
        // 256000 ms.
        for (int i = 0; i < 10; i++) {
            limiter.recordFailure(AdId.EXIT);
        }
        assertEquals(256000, limiter.remainingMillis(AdId.EXIT));
        // Another AdId has no failures and so no wait: each key backs off on its own.
        assertEquals(0, limiter.remainingMillis(new AdId(2, true)));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        // 100 s on the clock leaves 256000 − 100000 = 156000 ms.
        assertEquals(156000, limiter.remainingMillis(AdId.EXIT));
    }

    @Test
    public void sampleGateRefusesInsideTheIntervalAndByItsSampleRate() {
        ThrottleParams.Builder builder = ThrottleParams.newBuilder();
        // copyOnWrite comes before writing the instance's fields directly, so messages built
        // earlier are left unchanged.
        builder.copyOnWrite();
        builder.instance.intervalMillis = 60000;
        builder.instance.sampleRate = 1.0;
        ThrottleParams params = builder.build();
        SampleGate gate = SampleGate.InstanceHolder.INSTANCE;
        AppPrefs.instance.getSdkPrefs().prefs.edit().remove("t").commit();
        // With no time stored under "t" the gate passes, and null params pass too.
        assertTrue(gate.shouldSample("t", params));
        assertTrue(gate.shouldSample("t", null));

        AppPrefs.instance.getSdkPrefs().prefs.edit().putLong("t", System.currentTimeMillis() - 30000).commit();
        // 30 s ago is inside the 60000 ms interval, so it is refused; 61 s ago is past it.
        assertFalse(gate.shouldSample("t", params));
        AppPrefs.instance.getSdkPrefs().prefs.edit().putLong("t", System.currentTimeMillis() - 61000).commit();
        assertTrue(gate.shouldSample("t", params));
        // A time ahead of the clock is cleared.
        AppPrefs.instance.getSdkPrefs().prefs.edit().putLong("t", System.currentTimeMillis() + 99999).commit();
        assertTrue(gate.shouldSample("t", params));
        // The future time is stored as 0 rather than removed.
        assertEquals(0, AppPrefs.instance.getSdkPrefs().getLong("t", -1));

        builder = params.toBuilder();
        builder.copyOnWrite();
        builder.instance.sampleRate = 0;
        // The stored time is now 0, far in the past, so this refusal comes from the rate of 0
        // alone.
        assertFalse(gate.shouldSample("t", builder.build()));
    }
}
