/*
 * Gives a ShapeDrawable a top-to-bottom linear gradient over the current height, with the given
 * colors spaced evenly because no positions are passed. It clamps to the end colors and is rebuilt
 * on each resize.
 */
package app.core;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class LinearShaderFactory extends ShapeDrawable.ShaderFactory {
    public final int[] colors;

    public LinearShaderFactory(DrawableBuilder builder, int[] colors) {
        this.colors = colors;
    }

    @Override
    public Shader resize(int width, int height) {
        return new LinearGradient(0, 0, 0, height, colors, null,
                Shader.TileMode.CLAMP);
    }
}
