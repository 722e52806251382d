package app.internal.task;

/**
 * Sets the owner's mediated field when the task runs.
 */
public final class SetMediatedRunnable implements Runnable {
    public final boolean mediated;
    public final AdController owner;

    public SetMediatedRunnable(AdController owner, boolean mediated) {
        this.owner = owner;
        this.mediated = mediated;
    }

    @Override
    public final void run() {
        // Writes the view field, not the builder; refresh copies it into config.mediated.
        owner.mediated = mediated;
    }
}
