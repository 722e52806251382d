/*
 * Main-thread step that delivers a BackgroundTask result: onPostExecute runs only if the task's
 * cancelled flag is unset, and the task is marked FINISHED either way.
 */
package app.support;

public class ResultPoster implements Runnable {

    public final BackgroundTask task;
    public final Object result;

    public ResultPoster(BackgroundTask task_, Object result_) {
        this.task = task_;
        this.result = result_;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (!this.task.cancelled.get()) {
            this.task.onPostExecute(this.result);
        }
        this.task.status = BackgroundTask.Status.FINISHED;
    }
}
