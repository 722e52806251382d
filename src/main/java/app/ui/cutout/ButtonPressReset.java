/*
 * Runnable that redraws an ImageButton and clears its pressed state, so it shows as unpressed.
 */
package app.ui.cutout;

import android.widget.ImageButton;

public final class ButtonPressReset implements Runnable {

    public final ImageButton button;

    public ButtonPressReset(ImageButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        button.invalidate();
        button.setPressed(false);
    }
}
