/*
 * Runnable that installs its ResultListener on the owner's config. A null listener clears the
 * field, so RefreshOrDismiss then skips its failure report.
 */
package app.internal.task;

public final class SetListenerRunnable implements Runnable {
    public final ResultListener listener;
    public final AdController owner;

    public SetListenerRunnable(AdController owner, ResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        ResultListener listener = this.listener;
        owner.config.listener = listener;
    }
}
