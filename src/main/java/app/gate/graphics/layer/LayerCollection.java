package app.gate.graphics.layer;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers laid over a picture, bottom first.
 */
public class LayerCollection {
    public final List<Layer> layers = new ArrayList<>();

    /**
     * The topmost layer that covers the image point, or null.
     */
    public Layer layerAt(float x, float y) {
        // Scans from the end, since the last layer is drawn on top.
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).contains(x, y)) {
                return layers.get(i);
            }
        }
        return null;
    }

    /**
     * A drawable on the picture: (x, y) is its top-left corner in image coordinates, and it is
     * scaled and rotated about its centre, the pivot.
     */
    public static class Layer {
        public final Drawable drawable;
        public float x;
        public float y;
        public float scale = 1.0F;
        public float rotation;
        /**
         * Whether the top-left handle is offered for this layer.
         */
        public boolean handleEnabled = true;

        public Layer(Drawable drawable, float x, float y) {
            this.drawable = drawable;
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        /**
         * Half the drawable's intrinsic size, in the drawable's own coordinates. A 100x50 drawable
         * has its pivot at (50, 25).
         */
        public float getPivotX() {
            return drawable.getIntrinsicWidth() / 2.0F;
        }

        public float getPivotY() {
            return drawable.getIntrinsicHeight() / 2.0F;
        }

        public float getRotation() {
            return rotation;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public boolean isHandleEnabled() {
            return handleEnabled;
        }

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Sets matrix to map the drawable's own coordinates to image coordinates.
         */
        public void getMatrix(Matrix matrix) {
            // The pre-calls apply first to a point: it is scaled about the pivot, then rotated
            // about it, then moved by (x, y).
            matrix.setTranslate(x, y);
            matrix.preRotate(rotation, getPivotX(), getPivotY());
            matrix.preScale(scale, scale, getPivotX(), getPivotY());
        }

        public boolean contains(float imageX, float imageY) {
            Matrix matrix = new Matrix();
            getMatrix(matrix);
            // Maps the image point back into drawable coordinates, where the bounds test is a
            // plain rectangle, edges included.
            matrix.invert(matrix);
            float[] point = {imageX, imageY};
            matrix.mapPoints(point);
            return point[0] >= 0 && point[0] <= drawable.getIntrinsicWidth()
                    && point[1] >= 0 && point[1] <= drawable.getIntrinsicHeight();
        }
    }
}
