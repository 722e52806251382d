package app.core;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simple class for applying a simple cache exponential backoff rate limiter on keys.
 */
public class RateLimiter<T> {
    /**
     * Access order is insertion order, and reinsertion on failure moves a key to the end, so the
     * oldest failure is evicted beyond 32 keys.
     */
    public final Map<T, Backoff> cache = new LinkedHashMap<T, Backoff>() {
        public boolean removeEldestEntry(Map.Entry<T, Backoff> eldest) {
            return size() > 32;
        }
    };

    /**
     * Exponential backoff state for one key. This should not be used without synchronization.
     */
    public static class Backoff {
        public long lastTime;
        public long delayMillis;

        public Backoff() {
            lastTime = SystemClock.elapsedRealtime();
            // The first delay is 2000 ms.
            delayMillis = 2000;
        }

        /**
         * True once 30 minutes have passed since the backoff delay ran out.
         */
        public static boolean isExpired(Backoff backoff) {
            return SystemClock.elapsedRealtime() >
                    backoff.lastTime + backoff.delayMillis + 30 * 60 * 1000;
        }
    }

    /**
     * Gets the remaining delay for any key. Returns 0 if there is no delay.
     */
    public synchronized long remainingMillis(T key) {
        Backoff backoff = cache.get(key);
        if (backoff == null || Backoff.isExpired(backoff)) {
            return 0;
        }
        long remaining = backoff.lastTime + backoff.delayMillis -
                SystemClock.elapsedRealtime();
        return remaining < 0 ? 0 : remaining;
    }

    /**
     * Called when a key fails. Sets an exponential backoff delay for this key.
     */
    public synchronized void recordFailure(T key) {
        // Go through all keys and remove expired ones.
        for (Iterator<Backoff> iter = cache.values().iterator(); iter.hasNext(); ) {
            if (Backoff.isExpired(iter.next())) {
                iter.remove();
            }
        }
        // If this key still exists (which means it previously failed), double the delay for its
        // next failure. Also remove and reinsert it so we order by last-retry-time.
        Backoff backoff = cache.remove(key);
        if (backoff == null) {
            backoff = new Backoff();
        } else {
            backoff.lastTime = SystemClock.elapsedRealtime();
            // Stop doubling once the delay is above 128 seconds.
            if (backoff.delayMillis <= 128000) {
                // The delay goes 2 s, 4 s, ... up to 256 s; from 128000 it doubles once more, to
                // 256000, then stays.
                backoff.delayMillis *= 2;
            }
        }
        cache.put(key, backoff);
    }
}
