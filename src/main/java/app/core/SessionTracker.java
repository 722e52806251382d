/*
 * Keeps the time of the current session and a running total across sessions, stored under
 * "sest_totta". tickSession adds the time since the last tick to both. The activity set and the
 * last pause time show whether a session is still live or has expired.
 */
package app.core;

import android.app.Activity;

import app.support.AppPrefs;
import app.support.BackgroundTask;
import app.support.PrefEditor;
import app.support.PrefStore;
import app.support.TaskQueue;

import java.util.HashSet;
import java.util.Set;

/** Tracks the time of a session and the cumulative time of all sessions. */
public class SessionTracker {


    public final Set<Activity> activities = new HashSet<Activity>();
    public final TaskQueue taskQueue = new TaskQueue(true);

    public volatile boolean active;
    public volatile long totalSessionMillis = -1;

    public long lastPausedMillis = -1;
    public long totalMillis;
    public long accumulatedMillis;
    public long lastTickMillis = -1;

    /**
     * lastTickMillis must already hold a real tick time. The stored total is loaded on first use
     * and written back on the background executor after each tick.
     */
    public final void tickSession(long currentMillis) {
        long diff2 = currentMillis - this.lastTickMillis;
        this.totalMillis += diff2;
        if (totalSessionMillis < 0) {
            this.totalSessionMillis = SettingsStore.InstanceHolder.INSTANCE.getPrefs().getLong("sest_totta", 0);
        }
        this.totalSessionMillis += diff2;
        BackgroundTask.executor.execute(new Runnable() {
            @Override
            public void run() {
                PrefStore prefs = SettingsStore.InstanceHolder.INSTANCE.getPrefs();
                PrefEditor editor = new PrefEditor(prefs);
                editor.putLong("sest_totta", SessionTracker.this.totalSessionMillis);
                AppPrefs.commitEditor(editor);
            }
        });
        this.lastTickMillis = currentMillis;
    }

    public final boolean hasActivities() {
        return !this.activities.isEmpty();
    }

    // A session expires 30 minutes after the last pause.
    public final boolean isExpired(long currentMillis) {
        long lastPausedMillis = this.lastPausedMillis;
        // -1 means never paused. Example: paused at 1,000,000 ms, the session counts as expired at
        // 2,800,001 ms, since 1,000,000 < 1,000,001.
        return lastPausedMillis != -1 && lastPausedMillis < currentMillis - 1800000L;
    }
}
