/*
 * Produces a dark radial shadow whose radius is half the width. A solid core of alpha 0x90 ends
 * radius pixels before the edge, then fades to transparent.
 */
package app.core;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * Used for generating the shadow.
 *
 */
public class ShadowShaderFactory extends ShapeDrawable.ShaderFactory {
	public final int radius;

	public ShadowShaderFactory(DrawableBuilder builder, int radius) {
		this.radius = radius;
	}

	@Override
	public Shader resize(int width, int height) {
		float r = width / 2f;
		int[] colors = { 0x90000000, 0x90000000, 0x00000000 };
		// Example: width 100 and radius 10 give r 50 and a middle stop at 0.8.
		float[] positions = { 0, 1f - radius / r, 1f };
		return new RadialGradient(width / 2, height / 2, r, colors, positions,
				Shader.TileMode.CLAMP);
	}
}
