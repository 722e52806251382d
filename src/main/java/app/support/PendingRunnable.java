/*
 * Fires when a delayed post expires: it drops the runnable from scheduled, appends it to pending,
 * then drains through AppPrefs when serial or calls runNext directly.
 */
package app.support;

public class PendingRunnable implements Runnable {

    public final TaskQueue queue;
    public final Runnable runnable;

    public PendingRunnable(TaskQueue queue_, Runnable runnable_) {
        this.queue = queue_;
        this.runnable = runnable_;
    }

    @Override
    public void run() {
        this.queue.scheduled.remove(this.runnable);
        this.queue.pending.add(this.runnable);
        if (this.queue.serial) {
            AppPrefs.instance.runOnUiThreadWhenReady(this.queue.drainRunnable);
        } else {
            this.queue.runNext();
        }
    }
}
