/*
 * Runnable that sets the renderer index on the owner's config, converting the raw value through
 * BannerConfig.toIndex with the count of BannerRendererTypes.TYPES.
 */
package app.internal.task;

import app.core.BannerConfig;
import app.core.BannerRendererTypes;

import java.util.Objects;

public final class SetRendererRunnable implements Runnable {
    public final AdController owner;
    public final int value;

    public SetRendererRunnable(AdController owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        int value = this.value;
        BannerConfig.Builder builder = owner.config;
        // Throws NullPointerException if the owner has no config, before any field is written.
        Objects.requireNonNull(builder);
        builder.rendererIndex = BannerConfig.toIndex(value, BannerRendererTypes.TYPES.length);
    }
}
