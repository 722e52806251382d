package app.support;

import java.util.concurrent.CountDownLatch;

/**
 * Startup tracking state.
 * 
 */
public class StartupTracker {
    /** Enum for reasons of stopping the startup trace. */
    public static enum StopReason {
        /**
         * The constants with false are disabled. ASYNC_HANDLER uses the no-argument constructor
         * and is enabled.
         */
        STOPPED_PREFS_FIRE_ON_UI_THREAD(false),
        STOPPED_USER_AGENT_METHOD(false),
        STOPPED_FETCH_APPS_THREADING(false),
        STOPPED_SKIP_QUERY_INTENT(false),
        STOPPED_CHECK_IMPRESSION_METHOD(false),
        STOPPED_CHECK_WAIT_TIME(false),
        STOPPED_CHECK_IMPRESSION_METHOD2(false),
        ASYNC_HANDLER;

        /** Reasons created without a flag are enabled. */
        StopReason() {
            this(true);
        }

        StopReason(boolean enabled) {
            this.enabled = enabled;
        }

        /** Whether this reason is enabled for tracking. */
        public final boolean enabled;
    }

    /**
     * Single-count latch; one countDown releases every waiter, and the latch cannot be reset once
     * released.
     */
    public static CountDownLatch readyLatch = new CountDownLatch(1);

    /**
     * No initial value; null until assigned.
     */
    public static long[] samples;

    public static long startTime;
}
