/*
 * Turns the change in angle of the line between two fingers into rotation of the selected layer.
 * When a second finger lands, onTouchEvent records the angle and midpoint, maps the midpoint into
 * image coordinates and selects the layer there; each later move adds the angle change, in
 * degrees, to the listener's running rotation. Cancel or a lifted finger ends tracking. The
 * listener is cast to LayerImageView.RotationListener throughout.
 */
package com.zalnonex.image.layer;

import android.content.Context;
import android.view.MotionEvent;

import app.gate.graphics.layer.LayerCollection;

public class TwoFingerGestureDetector {
    public final GestureListener listener;
    /**
     * Angles are radians from atan2, so they lie between -π and π.
     */
    public float prevAngle;
    public float angle = 0.0f;
    public float deltaAngle = 0.0f;
    public float midX = 0.0f;
    public float midY = 0.0f;
    /**
     * Sum of both pointers' pressures, compared across moves to filter unsteady contact.
     */
    public float pressure = 0.0f;
    public float prevPressure = 0.0f;
    public boolean tracking = false;
    public boolean dragging = false;

    public static class DefaultGestureListener implements GestureListener {
    }

    public interface GestureListener {
    }

    public TwoFingerGestureDetector(Context context, GestureListener listener) {
        context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Reads pointers 0 and 1, so the event needs at least two. Fingers at (0,0) and (10,10) give
     * angle π/4 and midpoint (5,5).
     */
    public final void updateFingers(MotionEvent motionEvent) {
        float x = motionEvent.getX(0);
        float y = motionEvent.getY(0);
        float x2 = motionEvent.getX(1);
        float y2 = motionEvent.getY(1);
        this.prevAngle = this.angle;
        this.angle = (float) Math.atan2(y2 - y, x2 - x);
        this.deltaAngle = this.angle - this.prevAngle;
        this.midX = (x + x2) / 2.0f;
        this.midY = (y + y2) / 2.0f;
    }

    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (!this.tracking) {
            // Masking with 255 keeps the action type; 5 is ACTION_POINTER_DOWN, a second finger
            // landing.
            if ((action & 255) == 5) {
                float x = motionEvent.getX(0);
                float y = motionEvent.getY(0);
                float x2 = motionEvent.getX(1);
                float atan2 = (float) Math.atan2(motionEvent.getY(1) - y, x2 - x);
                this.pressure = motionEvent.getPressure(0) + motionEvent.getPressure(1);
                long eventTime = motionEvent.getEventTime();
                // With pressure zeroed, the first move divides positive pressure by zero, giving
                // infinity, so it always passes the 0.67 test.
                this.pressure = 0.0f;
                // Sets the baseline angle, so the first move's delta measures turning since the
                // second finger landed.
                updateFingers(motionEvent);
                this.tracking = true;
                LayerImageView.RotationListener rotationListener = (LayerImageView.RotationListener) this.listener;
                rotationListener.points[0] = this.midX;
                rotationListener.points[1] = this.midY;
                // Maps the midpoint in place from screen to image coordinates before hit-testing
                // layers.
                rotationListener.owner.getScreenToImageMatrix().mapPoints(rotationListener.points);
                LayerImageView view = rotationListener.owner;
                float imageX = rotationListener.points[0];
                float imageY = rotationListener.points[1];
                rotationListener.active = view.selectLayerAt(imageX, imageY, null);
                LayerCollection.Layer layer = rotationListener.owner.selectedLayer;
                if (layer != null) {
                    // Starts accumulation from the layer's current rotation so the gesture
                    // continues from it.
                    rotationListener.rotation = layer.getRotation();
                }
                // Moves rotate only when the press hit a layer.
                this.dragging = rotationListener.active;
            }
        } else {
            int actionMasked = (action & 255);
            int pointerIndex = 0;
            if (actionMasked != 2) {
                // 3 is ACTION_CANCEL; 6 below is ACTION_POINTER_UP, whose pointer index sits in
                // bits 8 to 15.
                if (actionMasked == 3) {
                    this.tracking = false;
                    if (this.dragging) {
                        this.dragging = false;
                        ((LayerImageView.RotationListener) this.listener).active = false;
                    }
                    ((LayerImageView.RotationListener) this.listener).active = false;
                } else if (actionMasked == 6) {
                    this.tracking = false;
                    if (this.dragging) {
                        this.dragging = false;
                        ((LayerImageView.RotationListener) this.listener).active = false;
                    }
                    // Keep the midpoint on the finger that stays down.
                    if (((action & 65280) >> 8) == 0) {
                        pointerIndex = 1;
                    }
                    this.midX = motionEvent.getX(pointerIndex);
                    this.midY = motionEvent.getY(pointerIndex);
                }
            } else if (this.dragging) {
                this.prevPressure = this.pressure;
                this.pressure = motionEvent.getPressure(0) + motionEvent.getPressure(1);
                float currentPressure = this.pressure;
                float previousPressure = this.prevPressure;
                // A move counts only if summed pressure stays above 67% of the previous one: 0.6
                // then 0.3 gives 0.5 and is skipped, yet the next move compares against 0.3.
                if (currentPressure / previousPressure > 0.67f) {
                    updateFingers(motionEvent);
                    LayerImageView.RotationListener rotationListener = (LayerImageView.RotationListener) this.listener;
                    if (rotationListener.active && rotationListener.owner.selectedLayer != null) {
                        // An angle change of 0.1 radians adds about 5.73 degrees.
                        rotationListener.rotation += (float) Math.toDegrees(this.deltaAngle);
                        LayerCollection.Layer layer = rotationListener.owner.selectedLayer;
                        // The remainder keeps its sign, in (-360, 360); results within 3 degrees
                        // of zero snap to 0, so 362 becomes 2 and then 0, while 358 stays 358.
                        float degrees = rotationListener.rotation % 360.0f;
                        layer.setRotation(Math.abs(degrees) < 3.0f ? 0.0f : degrees);
                        rotationListener.owner.invalidate();
                    } else {
                        // Without a selected layer the gesture stops rotating for the rest of this
                        // touch.
                        rotationListener.active = false;
                    }
                }
            }
        }
        // Every event is reported as consumed, whether or not it changed anything.
        return true;
    }
}
