/*
 * Runnable that writes two size modes to the owner's config in one step: the first becomes the
 * width mode and the second the height mode.
 */
package app.internal.task;

import app.core.BannerConfig;

public final class SetSizeRunnable implements Runnable {
    public final AdController.SizeMode first;
    public final AdController owner;
    public final AdController.SizeMode second;

    /**
     * The constructor order is owner, width mode, then height mode, so swapping the arguments
     * swaps the axes.
     */
    public SetSizeRunnable(AdController owner, AdController.SizeMode first, AdController.SizeMode second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        AdController.SizeMode first = this.first;
        AdController.SizeMode second = this.second;
        BannerConfig.Builder builder = owner.config;
        builder.widthMode = first;
        builder.heightMode = second;
    }
}
