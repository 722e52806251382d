/*
 * Runnable that converts a raw layout value with BannerConfig.toIndex, bounded by the number of
 * BannerOptions.LAYOUTS entries, and stores it on the owner's config.
 */
package app.internal.task;

import app.core.BannerConfig;
import app.core.BannerOptions;

public final class SetLayoutRunnable implements Runnable {
    public final AdController owner;
    public final int value;

    public SetLayoutRunnable(AdController owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        int value = this.value;
        owner.config.layout = BannerConfig.toIndex(value, BannerOptions.LAYOUTS.length);
    }
}
