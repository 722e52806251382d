/*
 * Each method builds new drawables from the theme's colours, and the shader factories receive this
 * builder so they draw from the same style. The background puts an oval radial glow over a
 * rectangle shaded from style.top to style.bottom. The button puts a rounded face in style.color
 * over a rounded shadow of the same shape. The chevron is sized and stroked from one number.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

import app.support.DensityUtils;

import java.util.Arrays;

/**
 * Makes the drawables of the SDK's native banners from a theme: the gradient background with a
 * glow, the rounded button on its shadow, and the chevron.
 */
public class DrawableBuilder {
    public final Themes.Style style;

    public DrawableBuilder(Themes.Style style) {
        this.style = style;
    }

    public Drawable background() {
        ShapeDrawable gradient = new ShapeDrawable(new RectShape());
        gradient.setShaderFactory(new LinearShaderFactory(this, new int[] {style.top, style.bottom}));
        ShapeDrawable glow = new ShapeDrawable(new OvalShape());
        glow.setShaderFactory(new RadialShaderFactory(this));
        return new LayerDrawable(new Drawable[] {gradient, glow});
    }

    public Drawable button() {
        int radius = DensityUtils.dpToPx(4f);
        // RoundRectShape takes an x and y radius for each of the four corners, so eight values.
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        ShapeDrawable shadow = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shadow.setShaderFactory(new ShadowShaderFactory(this, radius));
        ShapeDrawable face = new ShapeDrawable(new RoundRectShape(radii, null, null));
        face.getPaint().setColor(style.color);
        LayerDrawable button = new LayerDrawable(new Drawable[] {shadow, face});
        // Layer 1 is the face: it stops radius/2 above the bottom so the shadow shows beneath it,
        // for example a 4px strip when the radius is 8px.
        button.setLayerInset(1, 0, 0, 0, radius / 2);
        return button;
    }

    /** A "v" pointing down, as wide as the given size. */
    public Drawable chevron(int size) {
        // The stroke is an eighth of the size but never below 1: a size of 40 gives 5, and a size
        // of 6 gives 1.
        int stroke = Math.max(1, size / 8);
        ChevronDrawable chevron = new ChevronDrawable(style, stroke, 0, size / 2, size / 2, size, 0);
        chevron.setBounds(0, 0, size, size);
        return chevron;
    }
}
