/*
 * Runnable that converts a raw theme value with BannerConfig.toIndex, bounded by the
 * BannerOptions.THEMES count, and stores it as the theme on the owner's config.
 */
package app.internal.task;

import app.core.BannerConfig;
import app.core.BannerOptions;

public final class SetThemeRunnable implements Runnable {
    public final AdController owner;
    public final int value;

    public SetThemeRunnable(AdController owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        int value = this.value;
        owner.config.theme = BannerConfig.toIndex(value, BannerOptions.THEMES.length);
    }
}
