/*
 * Debounces a runnable on a TaskQueue: each run cancels any posting still waiting for the same
 * runnable and posts a fresh PendingRunnable after delayMillis, so repeated runs push execution
 * back.
 */
package app.support;

public class DelayedPost implements Runnable {

    public final TaskQueue queue;
    public final long delayMillis;
    public final Runnable runnable;

    public DelayedPost(TaskQueue queue_, Runnable runnable_, long delayMillis_) {
        this.queue = queue_;
        this.runnable = runnable_;
        this.delayMillis = delayMillis_;
    }

    @Override
    public void run() {
        // scheduled maps each runnable to its waiting PendingRunnable; cancelling that first keeps
        // at most one posting per runnable.
        Runnable previous = this.queue.scheduled.remove(this.runnable);
        if (previous != null) {
            this.queue.handler.removeCallbacks(previous);
        }

        PendingRunnable postpone = new PendingRunnable(this.queue, this.runnable);
        this.queue.scheduled.put(this.runnable, postpone);
        this.queue.handler.postDelayed(postpone, this.delayMillis);
    }
}
