package app.internal.task;

import app.core.BannerController2;

/**
 * Holds the owner so that banner callbacks can reach it.
 */
public class OwnerBinding implements BannerController2.BannerOptions {
    public final AdController owner;

    public OwnerBinding(AdController owner) {
        this.owner = owner;
    }
}
