/*
 * Runs Runnables one at a time on the BackgroundTask pool. pending holds queued work and
 * currentTask the one running; each task's onPostExecute clears currentTask and starts the next.
 * With serial set, draining is deferred through AppPrefs.runOnUiThreadWhenReady; otherwise runNext
 * is called at once. scheduled and handler back the DelayedPost and PendingRunnable delayed posts.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * This dispatcher allows tasks to be queued and executed sequentially.
 *
 */
public class TaskQueue {

    public BackgroundTask<Void, Void, Void> currentTask;
    public final Queue<Runnable> pending = new LinkedList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<Runnable, Runnable> scheduled = new HashMap<>();
    public final boolean serial;

    public final Runnable drainRunnable = new Runnable() {
        @Override
        public void run() {
            TaskQueue.this.runNext();
        }
    };

    public TaskQueue(boolean serial_) {
        this.serial = serial_;
    }

    public final void runNext() {
        // A running task will call runNext when it completes, so returning here keeps one runnable
        // in flight at a time.
        if (this.currentTask != null) {
            return;
        }

        final Runnable runnable = this.pending.poll();
        if (runnable == null) {
            return;
        }
        this.currentTask = new BackgroundTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                runnable.run();
                return null;
            }

            @Override
            public void onPostExecute(Void p) {
                currentTask = null;
                TaskQueue.this.runNext();
            }
        };
        this.currentTask.execute();
    }

    /**
     * Enqueues a background task to run it. The actual execution will start
     * asynchronously.
     *
     * @param runnable Task to enqueue.
     */
    public void enqueue(final Runnable runnable) {
        // The add and drain happen on the main thread; called from it, this runs inline, otherwise
        // it is posted.
        UiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskQueue.this.pending.add(runnable);
                if (TaskQueue.this.serial) {
                    AppPrefs.instance.runOnUiThreadWhenReady(TaskQueue.this.drainRunnable);
                } else {
                    TaskQueue.this.runNext();
                }
            }
        });
    }

}
