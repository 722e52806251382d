/*
 * Runnable that hands its stored AdId to setAdId on the owner's config, on whichever thread runs
 * it.
 */
package app.internal.task;

public final class SetAdIdRunnable implements Runnable {
    public final AdController owner;
    public final AdId item;

    public SetAdIdRunnable(AdController owner, AdId item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        AdId item = this.item;
        owner.config.setAdId(item);
    }
}
