/*
 * Caches a provider's value and fetches it again on the first get after the time to live runs out
 * or after refresh. Both methods are synchronized, so only one fetch runs at a time.
 */
package app.support;

import android.os.SystemClock;

/**
 * Keeps the provider's value for a fixed time, then asks the provider again.
 */
public class TimedCache<T> implements Refreshable<T> {
    public final long ttlMillis;
    public final Provider<T> provider;
    public T value;
    public long fetchedAt;
    public boolean fetched;

    public TimedCache(long ttlMillis, Provider<T> provider) {
        this.ttlMillis = ttlMillis;
        this.provider = provider;
    }

    @Override
    public synchronized T get() {
        // Uses the monotonic clock, so wall-clock changes don't alter the life. With a ttl of
        // 60000 and a fetch at 1000, a get refetches once now reaches 61000.
        long now = SystemClock.elapsedRealtime();
        if (!fetched || now >= fetchedAt + ttlMillis) {
            value = provider.get();
            fetchedAt = now;
            fetched = true;
        }
        return value;
    }

    @Override
    public synchronized void refresh() {
        // Only marks the value stale; the next get fetches again.
        fetched = false;
    }
}
