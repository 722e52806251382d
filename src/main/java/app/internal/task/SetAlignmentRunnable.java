/*
 * Runnable that stores an alignment index on the owner's config after converting the raw value
 * with BannerConfig.toIndex.
 */
package app.internal.task;

import app.core.BannerConfig;

public final class SetAlignmentRunnable implements Runnable {
    public final AdController owner;
    public final int value;

    public SetAlignmentRunnable(AdController owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        int value = this.value;
        // Unlike the other setters, the bound passed here is a fixed literal rather than an array
        // length.
        owner.config.alignment = BannerConfig.toIndex(value, 0x4);
    }
}
