package app.support;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A lightweight task with an AsyncTask-like API. Work runs on a shared thread pool
 * and the result is posted back to the main thread.
 */
public abstract class BackgroundTask<Params,Progress,Result> {

    /** Names the pool threads with an increasing number. */
    public static final ThreadFactory threadFactory = new ThreadFactory() {

        public final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "_AsyncTask #" + threadCount.getAndIncrement());
        }
    };

    private static final Queue<BackgroundTask> queue = new LinkedList<>();

    /**
     * The global thread pool: twice the number of cores, at least 4 and at most 16 threads.
     */
    public static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(
            Math.min(16, Math.max(4, DeviceCompat.getInstance().getCoreCount() * 2)),
            BackgroundTask.threadFactory);

    /**
     * This is volatile so a replacement executor is seen by execute() on every thread.
     */
    public static volatile ExecutorService executor = THREAD_POOL;

    /**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     *
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the result has been delivered.
         */
        FINISHED,
    }

    public static abstract class WorkerCallable<Params, Result> implements Callable<Result> {

        public Params[] params;

    }

    public volatile Status status = Status.PENDING;
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final AtomicBoolean taskInvoked = new AtomicBoolean();

    /**
     * The implementation of the background task.
     *
     * @param params The parameters for the task.
     *
     * @return A result, defined by the subclass.
     */
    public abstract Result doInBackground(Params... params);

    public abstract void onPostExecute(Result result);

    public final WorkerCallable<Params, Result> work = new WorkerCallable<Params,Result>() {

        @Override
        public Result call() {
            // This is set before the work starts so done() and postResult know not to post a
            // second result.
            BackgroundTask.this.taskInvoked.set(true);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Result result = BackgroundTask.this.doInBackground(this.params);
            // The result is posted from inside the work, so onPostExecute may run before the
            // FutureTask itself completes.
            UiThread.handler.post(new ResultPoster(BackgroundTask.this, result));
            return result;
        }
    };

    public final FutureTask<Result> future = new FutureTask<Result>(this.work) {

        @Override
        public void done() {
            try {
                BackgroundTask.postResult(BackgroundTask.this, get());
            } catch (InterruptedException e) {
                return;
            } catch (ExecutionException e) {
                throw new RuntimeException("An error occurred while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // A task cancelled before it ran still gets a null ResultPoster so its status
                // reaches FINISHED.
                if (!BackgroundTask.this.taskInvoked.get()) {
                    UiThread.handler.post(new ResultPoster(BackgroundTask.this, null));
                }
            }
        }
    };

    /**
     * Posts the result to the main thread unless the work itself already did.
     */
    public static void postResult(BackgroundTask task, Object result) {
        if (!task.taskInvoked.get()) {
            UiThread.handler.post(new ResultPoster(task, result));
        }
    }

    /**
     * Executes the task with the specified parameters. The task returns
     * itself (this) so that the caller can keep a reference to it.
     *
     * @param params The parameters of the task.
     *
     * @return This instance.
     *
     * @throws IllegalStateException If the status is either
     * {@link BackgroundTask.Status#RUNNING} or {@link BackgroundTask.Status#FINISHED}.
     */
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        Executor executor;
        executor = BackgroundTask.executor;
        switch (this.status) {
            case PENDING:
                this.status = Status.RUNNING;
                this.work.params = params;
                // params are stored before submitting, so the worker thread sees them when call()
                // runs.
                executor.execute(future);
                return this;
            case RUNNING:
                throw new IllegalStateException("Cannot execute task:"
                        + " the task is already running.");
            default:
            case FINISHED:
                throw new IllegalStateException("Cannot execute task:"
                        + " the task has already been executed "
                        + "(a task can be executed only once)");
        }
    }

}
