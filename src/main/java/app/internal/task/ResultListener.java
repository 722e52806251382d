/*
 * Callback for ad readiness and a final success or failure result.
 */
package app.internal.task;

public interface ResultListener {
    void onReady();

    void onComplete(boolean succeeded);
}
