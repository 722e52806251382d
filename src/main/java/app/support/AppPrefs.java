/*
 * Loads three named preference stores once on a background executor, hands them out, and holds
 * back queued work until loading ends. ensureInitialized moves initState to INITIALIZING and loads
 * the stores through loadPrefs. Then, under both queue locks, it sets INITIALIZED and drains the
 * runnables that runOnUiThreadWhenReady and runWhenReady queued in the meantime. The getters
 * return a loaded store at once and block on that store's latch only while loading is in progress.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import app.log.DebugLog;
import app.metrics.Placeholder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class AppPrefs {
    public static final AppPrefs instance = new AppPrefs();
    public final LazyPrefs sdkPrefs = new LazyPrefs("ab_sdk_pref", null);
    public final LazyPrefs intPrefs = new LazyPrefs("ab_pref_int", null);
    public final LazyPrefs extPrefs = new LazyPrefs("ab_pref_ext", null);
    public final PendingQueue initCallbacks = new PendingQueue(null);
    public final PendingQueue readyCallbacks = new PendingQueue(null);
    public final AtomicReference<Exception> initError = new AtomicReference<>();
    public volatile InitState initState = InitState.UNINITIALIZED;

    public enum InitState {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    /**
     * Only logs; it does not start loading, so callers still need ensureInitialized.
     */
    public final void checkInitialized() {
        if (this.initState == InitState.UNINITIALIZED) {
            DebugLog.log("AppBrainPrefs init not called");
        }
    }

    /**
     * Loads the three preference files in the background, once. Then the queued runnables run:
     * those queued by runOnUiThreadWhenReady on the UI thread, those queued by runWhenReady on
     * the background executor.
     */
    public final void ensureInitialized() {
        // The check and the move to INITIALIZING share one lock, so only the first caller
        // schedules the load and later calls return at once.
        synchronized (this) {
            if (this.initState != InitState.UNINITIALIZED) {
                return;
            }
            this.initState = InitState.INITIALIZING;
        }
        BackgroundTask.executor.execute(new Runnable() {
            @Override
            public void run() {
                // An exception in one load skips the files after it; the exception is kept in
                // initError and the queued runnables still run.
                try {
                    loadPrefs(sdkPrefs);
                    loadPrefs(intPrefs);
                    loadPrefs(extPrefs);
                } catch (Exception e) {
                    initError.set(e);
                }
                List<Runnable> onUiThread;
                List<Runnable> inBackground;
                // Both queues are locked while the state changes, so nothing is queued after the
                // drain and left behind.
                synchronized (initCallbacks) {
                    synchronized (readyCallbacks) {
                        initState = InitState.INITIALIZED;
                        onUiThread = PendingQueue.drainQueue(initCallbacks);
                        inBackground = PendingQueue.drainQueue(readyCallbacks);
                    }
                }
                for (Runnable runnable : onUiThread) {
                    UiThread.runOnUiThread(runnable);
                }
                for (Runnable runnable : inBackground) {
                    BackgroundTask.executor.execute(runnable);
                }
            }
        });
    }

    public class LazyPrefs {
        /**
         * Null until loadPrefs stores the shared instance, which it writes before releasing the
         * latch.
         */
        public volatile PrefStore prefs;
        /**
         * Released once, by loadPrefs, so getPrefs can wait for this one file.
         */
        public final CountDownLatch ready = new CountDownLatch(1);
        public final String name;

        public LazyPrefs(String prefsName, Placeholder unused) {
            this.name = prefsName;
        }

        private AppPrefs outer() {
            return AppPrefs.this;
        }
    }

    public static void loadPrefs(LazyPrefs prefs) {
        String prefsName = prefs.name;
        Context context = DebugLog.getContext();
        HashMap<String, PrefStore> stores = PrefStore.instances;
        PrefStore store;
        // Share one store per preferences name.
        synchronized (stores) {
            store = stores.get(prefsName);
            if (store == null) {
                store = PrefStore.create(prefsName, context);
                stores.put(prefsName, store);
            }
        }
        // The store is published before countDown so a thread woken from await in getPrefs reads
        // it.
        prefs.prefs = store;
        prefs.ready.countDown();
    }

    /**
     * On the UI thread apply is used so the disk write does not block that thread; elsewhere
     * commit writes synchronously.
     */
    public static void commitEditor(SharedPreferences.Editor editor) {
        if (UiThread.isOnUiThread()) {
            editor.apply();
            return;
        }
        editor.commit();
    }

    public void runOnUiThreadWhenReady(Runnable runnable) {
        checkInitialized();
        if (!PendingQueue.enqueueIfNotInitialized(this.initCallbacks, runnable)) {
            UiThread.runOnUiThread(runnable);
        }
    }

    /**
     * Once ready, a caller on the UI thread has the runnable sent to the executor, while any other
     * caller runs it inline on its own thread.
     */
    public void runWhenReady(Runnable runnable) {
        checkInitialized();
        if (!PendingQueue.enqueueIfNotInitialized(this.readyCallbacks, runnable)) {
            if (UiThread.isOnUiThread()) {
                BackgroundTask.executor.execute(runnable);
            } else {
                runnable.run();
            }
        }
    }

    public class PendingQueue {
        public final List<Runnable> runnables = new ArrayList<>();

        public PendingQueue(Placeholder unused) {
        }

        /**
         * Returns true when the runnable was queued. The state is read under the queue lock, which
         * ensureInitialized also holds while setting INITIALIZED, so a runnable is either drained
         * later or run directly by the caller.
         */
        public static boolean enqueueIfNotInitialized(PendingQueue queue, Runnable runnable) {
            synchronized (queue) {
                if (queue.outer().initState == InitState.INITIALIZED) {
                    return false;
                }
                queue.runnables.add(runnable);
                return true;
            }
        }

        /**
         * Copies and clears under the lock, so the caller iterates a list no other thread touches.
         */
        public static List drainQueue(PendingQueue queue) {
            synchronized (queue) {
                List<Runnable> remaining = new ArrayList<>(queue.runnables);
                queue.runnables.clear();
                return remaining;
            }
        }

        private AppPrefs outer() {
            return AppPrefs.this;
        }
    }

    public PrefStore getSdkPrefs() {
        return getPrefs(this.sdkPrefs);
    }

    public PrefStore getIntPrefs() {
        return getPrefs(this.intPrefs);
    }

    public PrefStore getExtPrefs() {
        return getPrefs(this.extPrefs);
    }

    public static PrefStore getPrefs(LazyPrefs prefs) {
        PrefStore store = prefs.prefs;
        // While UNINITIALIZED this returns null; after INITIALIZED it returns null for a file
        // whose load was skipped by an exception.
        if (store != null || prefs.outer().initState != InitState.INITIALIZING) {
            // Init did not happen or has already finished.
            return store;
        }

        // Wait for init to finish.
        try {
            // Waits up to 60 seconds; a timeout becomes the same RuntimeException as an interrupt.
            if (!prefs.ready.await(60, TimeUnit.SECONDS)) {
                throw new InterruptedException();
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Timeout waiting for SharedPreferences to initialize.");
        }
        return prefs.prefs;
    }
}
