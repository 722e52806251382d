/*
 * Sets a view's padding to a display cutout's safe inset on each side. Callers can use
 * applyCutoutPadding directly, as CutoutInsetsListener does, or invoke it as a Kotlin one-argument
 * function, which delegates and returns Unit.
 */
package app.ui.cutout;

import android.view.DisplayCutout;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CutoutPaddingListener extends Lambda<Unit> implements Function1<DisplayCutout, Unit> {

    public final View view;

    public CutoutPaddingListener(View view) {
        // The arity of 1 matches invoke's single DisplayCutout argument.
        super(0x1);
        this.view = view;
    }

    @Override
    public Unit invoke(DisplayCutout object) {
        applyCutoutPadding(object);
        return Unit.INSTANCE;
    }

    public final void applyCutoutPadding(DisplayCutout cutout) {
        Intrinsics.checkNotNullParameter(cutout, "cutout");
        view.setPadding(
            cutout.getSafeInsetLeft(),
            cutout.getSafeInsetTop(),
            cutout.getSafeInsetRight(),
            cutout.getSafeInsetBottom()
        );
    }
}
