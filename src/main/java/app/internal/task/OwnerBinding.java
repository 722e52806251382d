/*
 * Carries an AdController as banner options for MediatedBannerController, storing only the owner.
 */
package app.internal.task;

import app.core.MediatedBannerController;

public class OwnerBinding implements MediatedBannerController.BannerOptions {
    public final AdController owner;

    public OwnerBinding(AdController owner) {
        this.owner = owner;
    }
}
