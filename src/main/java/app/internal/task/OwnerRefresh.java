/*
 * Runnable that calls refresh on its stored AdController each time it runs.
 */
package app.internal.task;

public final class OwnerRefresh implements Runnable {
    public final AdController owner;

    public OwnerRefresh(AdController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        owner.refresh();
    }
}
