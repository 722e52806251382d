package com.zalnonex.image.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.gate.graphics.layer.LayerCollection;
import app.gate.graphics.layer.TransformState;

import image.zoom.LayerTouchZoomView;

/**
 * A zoomable picture with layers over it. A touch on a layer selects it and drags it; the selected
 * layer shows its frame with a handle at the bottom-right and, if the layer offers it, at the
 * top-left: dragging either scales and rotates the layer about its pivot. Two fingers on a layer
 * rotate it.
 */
public class LayerImageView extends LayerTouchZoomView implements LayerTouchZoomView.LayerTouchHandler {
    public enum TouchMode {
        MOVE, TRANSFORM
    }

    public final LayerCollection layers = new LayerCollection();
    public LayerCollection.Layer selectedLayer;
    /**
     * The screen bounds of the selected layer, where the handles sit.
     */
    public final RectF selectionRect = new RectF();
    public final Bitmap topLeftHandleBitmap;
    public final Bitmap bottomRightHandleBitmap;
    /**
     * Layer position minus the touch point, filled by selectLayerAt.
     */
    public final PointF touchOffset = new PointF();
    public final TransformState transformState = new TransformState();
    /**
     * null while no drag runs, which is when areHandlesVisible lets the handles show.
     */
    public TouchMode touchMode;
    public final TwoFingerGestureDetector rotationDetector;
    public final Matrix layerMatrix = new Matrix();
    public final Paint selectionPaint = new Paint();

    public LayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 24 dp handles: at density 2.0 they are 48 px across.
        topLeftHandleBitmap = handle(Math.round(24 * density), Color.YELLOW);
        bottomRightHandleBitmap = handle(Math.round(24 * density), Color.WHITE);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(density);
        selectionPaint.setColor(Color.WHITE);
        rotationDetector = new TwoFingerGestureDetector(context, new RotationListener(this));
        setSingleTouchHandler(this);
    }

    /**
     * A handle: one solid circle.
     */
    public static Bitmap handle(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The radius is half the side, so the circle fills the bitmap edge to edge.
        new Canvas(bitmap).drawCircle(size / 2.0F, size / 2.0F, size / 2.0F, paint);
        return bitmap;
    }

    /**
     * Whether the current screen touch is on the handle centred at (x, y), give or take slop.
     */
    public boolean isHandleTouched(Bitmap handle, float x, float y, float slop) {
        // A square hit box: a 24 px handle with 8 px slop takes touches up to 20 px off in x and
        // in y.
        return Math.abs(getScreenTouchX() - x) <= handle.getWidth() / 2.0F + slop
                && Math.abs(getScreenTouchY() - y) <= handle.getHeight() / 2.0F + slop;
    }

    /**
     * The handles show while a layer is selected and no drag is going on.
     */
    public boolean areHandlesVisible() {
        return selectedLayer != null && touchMode == null;
    }

    /**
     * Selects the topmost layer at the image point, or none. offset, if given, gets the layer's
     * position relative to the point, so that a drag keeps the layer where it was taken.
     */
    public boolean selectLayerAt(float x, float y, PointF offset) {
        selectedLayer = layers.layerAt(x, y);
        // Redraws even on a miss, so the old selection frame goes away.
        invalidate();
        if (selectedLayer == null) {
            return false;
        }
        if (offset != null) {
            // A layer at (100, 50) touched at (130, 70) gives offset (-30, -20).
            offset.set(selectedLayer.getX() - x, selectedLayer.getY() - y);
        }
        updateSelectionRect();
        return true;
    }

    public void updateSelectionRect() {
        if (selectedLayer != null) {
            // postConcat applies image-to-screen after the layer's own matrix, giving
            // layer-to-screen.
            selectedLayer.getMatrix(layerMatrix);
            layerMatrix.postConcat(getImageToScreenMatrix());
            // For a rotated layer, mapRect gives the axis-aligned bounds of the turned box, not
            // the box itself.
            selectionRect.set(0, 0, selectedLayer.drawable.getIntrinsicWidth(), selectedLayer.drawable.getIntrinsicHeight());
            layerMatrix.mapRect(selectionRect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles are found where the selected layer is now.
        updateSelectionRect();
        // The detector sees every event before single-touch handling, and its result is ignored.
        rotationDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Layers draw in list order in image space, each through its own matrix.
        canvas.concat(getImageToScreenMatrix());
        for (LayerCollection.Layer layer : layers.layers) {
            canvas.save();
            layer.getMatrix(layerMatrix);
            canvas.concat(layerMatrix);
            // Bounds are set every draw so the drawable fills its intrinsic size in layer space.
            layer.drawable.setBounds(0, 0, layer.drawable.getIntrinsicWidth(), layer.drawable.getIntrinsicHeight());
            layer.drawable.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
        if (areHandlesVisible()) {
            // Recomputed so the frame follows zoom and pan made since the last touch.
            updateSelectionRect();
            canvas.drawRect(selectionRect, selectionPaint);
            drawHandle(canvas, bottomRightHandleBitmap, selectionRect.right, selectionRect.bottom);
            if (selectedLayer.isHandleEnabled()) {
                drawHandle(canvas, topLeftHandleBitmap, selectionRect.left, selectionRect.top);
            }
        }
    }

    public static void drawHandle(Canvas canvas, Bitmap handle, float x, float y) {
        // Offsets by half the size so the handle is centred on (x, y).
        canvas.drawBitmap(handle, x - handle.getWidth() / 2.0F, y - handle.getHeight() / 2.0F, null);
    }

    /**
     * Turns the selected layer with two fingers; the detector keeps its state here.
     */
    public static class RotationListener implements TwoFingerGestureDetector.GestureListener {
        /**
         * Scratch pair for mapping the finger midpoint from screen to image coordinates.
         */
        public final float[] points = new float[2];
        public final LayerImageView owner;
        /**
         * Whether the fingers came down on a layer.
         */
        public boolean active;
        /**
         * The layer's rotation so far in degrees, before wrapping and snapping.
         */
        public float rotation;

        public RotationListener(LayerImageView owner) {
            this.owner = owner;
        }
    }
}
