package app.core;

import android.graphics.Color;

/**
 * The colour themes of the SDK's native banners.
 */
public class Themes {
    /** One theme: the background's gradient, the text colour and the accent (button, chevron). */
    public static class Style {
        public final int top;
        public final int bottom;
        public final int textColor;
        public final int color;

        public Style(int top, int bottom, int textColor, int color) {
            this.top = top;
            this.bottom = bottom;
            this.textColor = textColor;
            this.color = color;
        }
    }

    /**
     * LIGHT and DARK pair light text with a dark background or the reverse, and each has an accent
     * distinct from its text.
     */
    public static final Style LIGHT = new Style(Color.WHITE, Color.rgb(0xe8, 0xe8, 0xe8),
            Color.rgb(0x21, 0x21, 0x21), Color.rgb(0x43, 0xa0, 0x47));
    public static final Style DARK = new Style(Color.rgb(0x42, 0x42, 0x42), Color.rgb(0x21, 0x21, 0x21),
            Color.WHITE, Color.rgb(0xff, 0xa0, 0x00));
    /**
     * BLUE's accent is the same white as its text, so only the background sets it apart.
     */
    public static final Style BLUE = new Style(Color.rgb(0x19, 0x76, 0xd2), Color.rgb(0x0d, 0x47, 0xa1),
            Color.WHITE, Color.WHITE);
}
