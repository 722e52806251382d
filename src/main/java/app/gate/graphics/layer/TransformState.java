package app.gate.graphics.layer;

/**
 * Where a handle drag of a layer stands: the layer's pivot on the screen, the handle's distance
 * and angle (radians) from it, and the layer's rotation in degrees.
 */
public class TransformState {
    public static final float MIN_SCALE = 0.1F;
    public static final float MAX_SCALE = 10.0F;

    public final float[] anchor = new float[2];
    public float distance;
    public float angle;
    public float rotation;

    /**
     * Multiplies the layer's scale by factor, keeping it between MIN_SCALE and MAX_SCALE.
     */
    public static void scaleBy(LayerCollection.Layer layer, float factor) {
        // For example, scale 8 with factor 2 gives 16, kept at 10; factor 0.01 on scale 1 is kept
        // at 0.1.
        layer.setScale(Math.max(MIN_SCALE, Math.min(MAX_SCALE, layer.getScale() * factor)));
    }
}
