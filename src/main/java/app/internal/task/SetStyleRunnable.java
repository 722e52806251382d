/*
 * Runnable that stores a size hint on the owner's config, converting the raw value with
 * BannerConfig.toIndex bounded by the count of BannerRendererTypes.MODES.
 */
package app.internal.task;

import app.core.BannerConfig;
import app.core.BannerRendererTypes;

import java.util.Objects;

public final class SetStyleRunnable implements Runnable {
    public final AdController owner;
    public final int value;

    public SetStyleRunnable(AdController owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        int value = this.value;
        BannerConfig.Builder builder = owner.config;
        // Throws NullPointerException if the owner's config is null, before the write.
        Objects.requireNonNull(builder);
        builder.sizeHint = BannerConfig.toIndex(value, BannerRendererTypes.MODES.length);
    }
}
