/*
 * Builds a white radial glow centred in the bounds, with a radius of half the width. The alpha
 * falls from 0xa0 to 0 at the edge over five stops.
 */
package app.core;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class RadialShaderFactory extends ShapeDrawable.ShaderFactory {
    public RadialShaderFactory(DrawableBuilder builder) {
    }

    @Override
    public Shader resize(int width, int height) {
        int[] colors = { 0xa0ffffff, 0x50ffffff, 0x28ffffff, 0x08ffffff,
                0x00ffffff };
        float[] positions = { 0f, 0.3f, 0.56f, 0.82f, 1f };
        return new RadialGradient(width / 2, height / 2, width / 2f, colors,
                positions, Shader.TileMode.CLAMP);
    }
}
