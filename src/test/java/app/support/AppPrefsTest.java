/*
 * Checks AppPrefs' deferred work. runOnUiThreadWhenReady and runWhenReady queue their tasks until
 * ensureInitialized loads the prefs. After that, the background task runs off the main thread and
 * the UI task runs on the main looper. Once initialised, runOnUiThreadWhenReady runs its task
 * during the call.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.log.DebugLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    @Test
    public void queuedWorkRunsOnceThePrefsAreLoaded() throws Exception {
        DebugLog.context = RuntimeEnvironment.getApplication();
        AppPrefs prefs = new AppPrefs();
        final AtomicReference<Thread> uiRun = new AtomicReference<>();
        final CountDownLatch backgroundRun = new CountDownLatch(1);
        final AtomicReference<Thread> backgroundThread = new AtomicReference<>();
        prefs.runOnUiThreadWhenReady(() -> uiRun.set(Thread.currentThread()));
        prefs.runWhenReady(() -> {
            backgroundThread.set(Thread.currentThread());
            backgroundRun.countDown();
        });
        // Before initialisation both tasks are only queued, split between the two callback lists.
        assertEquals(2, prefs.initCallbacks.runnables.size() + prefs.readyCallbacks.runnables.size());

        prefs.ensureInitialized();
        // The background task has up to 10 s to run; idling the main looper then runs the UI task
        // posted there.
        assertTrue(backgroundRun.await(10, TimeUnit.SECONDS));
        assertFalse(backgroundThread.get() == Looper.getMainLooper().getThread());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), uiRun.get());
        assertEquals(AppPrefs.InitState.INITIALIZED, prefs.initState);
        assertNotNull(prefs.getSdkPrefs());

        // Once initialised, nothing is queued any more.
        final AtomicReference<Boolean> ranInline = new AtomicReference<>(false);
        // The test runs on the main thread, so the flag being set as soon as the call returns
        // shows the task ran inline instead of being posted.
        prefs.runOnUiThreadWhenReady(() -> ranInline.set(true));
        assertTrue(ranInline.get());
    }
}
