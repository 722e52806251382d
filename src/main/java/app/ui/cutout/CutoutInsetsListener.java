/*
 * Window insets listener that passes any display cutout to a CutoutPaddingListener, which pads the
 * view by the cutout's safe insets. It returns the insets unchanged, so later listeners still
 * receive them.
 */
package app.ui.cutout;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import kotlin.jvm.internal.Intrinsics;

public final class CutoutInsetsListener implements View.OnApplyWindowInsetsListener {

    public final CutoutPaddingListener padder;

    public CutoutInsetsListener(CutoutPaddingListener padder) {
        this.padder = padder;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Intrinsics.checkNotNullExpressionValue(insets, "insets");
        DisplayCutout cutout = insets.getDisplayCutout();
        // With no cutout the view keeps its current padding.
        if (cutout != null) {
            padder.applyCutoutPadding(cutout);
        }
        return insets;
    }
}
