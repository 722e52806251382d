package app.internal.task;

import app.core.BannerConfig;

/**
 * Sets both options on the config together when the task runs, so neither is applied without the
 * other.
 */
public final class SetPairRunnable implements Runnable {
    public final AdController.Option first;
    public final AdController owner;
    public final AdController.Option second;

    public SetPairRunnable(AdController owner, AdController.Option first, AdController.Option second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        AdController.Option first = this.first;
        AdController.Option second = this.second;
        BannerConfig.Builder builder = owner.config;
        builder.first = first;
        builder.second = second;
    }
}
