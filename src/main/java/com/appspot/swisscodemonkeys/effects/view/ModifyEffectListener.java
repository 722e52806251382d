/*
 * Forwards registry callbacks to a modify-effect view, but its one callback only checks that a
 * view was supplied, throwing NullPointerException if it is null, and ignores the tab and label.
 */
package com.appspot.swisscodemonkeys.effects.view;

import effects.EffectRegistry;

import java.util.Objects;

public final class ModifyEffectListener implements EffectRegistry.Listener {
    public final ModifyEffectView view;

    public ModifyEffectListener(ModifyEffectView modifyEffectView) {
        this.view = modifyEffectView;
    }

    @Override
    public final void verifyView(int selectedTab, String label) {
        Objects.requireNonNull(this.view);
    }
}
