package app.internal.task;

/**
 * Sets the owner's flag field when the task runs.
 */
public final class SetFlagRunnable implements Runnable {
    public final boolean flag;
    public final AdController owner;

    public SetFlagRunnable(AdController owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public final void run() {
        owner.flag = flag;
    }
}
