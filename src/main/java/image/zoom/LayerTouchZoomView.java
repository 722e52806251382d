/*
 * Adds touch handling to the zoomable image, keeping each event's finger centroid in screen and
 * image coordinates next to the previous event's. With a touch handler, which must be a
 * LayerImageView, a single-finger press selects a layer or grabs its bottom-right handle. Later
 * moves drag, scale or rotate that layer, and a second finger or a lift ends the edit. A
 * ScaleGestureDetector drives pinch zoom and centroid panning of the shared matrix, and each lift
 * animates the image back into bounds.
 */
package image.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.gate.graphics.layer.LayerCollection;
import app.gate.graphics.layer.TransformState;

import com.zalnonex.image.layer.LayerImageView;

import app.support.DensityUtils;

public class LayerTouchZoomView extends ZoomImageView {
  /**
   * Current centroid in drawable coordinates, mapped through the inverse matrix.
   */
  public final float[] imageTouch = new float[2];
  
  public final float[] screenTouch = new float[2];
  
  public final float[] lastScreenTouch = new float[2];
  
  public final float[] lastImageTouch = new float[2];
  
  public ScaleGestureDetector scaleDetector;
  
  public LayerTouchHandler touchHandler;
  
  /**
   * Panning is applied only when this count hasn't changed, since adding or lifting a finger makes
   * the centroid jump.
   */
  public int lastPointerCount;
  
  /**
   * True from a single-finger press until a second finger or a lift; while it is false only a new
   * press can start a layer edit.
   */
  public boolean moving;
  
  /**
   * Quick scale and stylus scale are on only without a touch handler, so single-finger gestures
   * stay free for layer editing; the stylus setting needs API 23.
   */
  public final void updateGestureSettings() {
    if (this.scaleDetector == null)
      return; 
    int i = Build.VERSION.SDK_INT;
    boolean enabled = false;
    if (this.touchHandler == null) {
      enabled = true;
    } else {
      enabled = false;
    } 
    this.scaleDetector.setQuickScaleEnabled(enabled);
    if (i >= 23) {
      if (this.touchHandler == null) {
        enabled = true;
      } else {
        enabled = false;
      } 
      this.scaleDetector.setStylusScaleEnabled(enabled);
    } 
  }
  
  public float getImageTouchX() {
    return this.imageTouch[0];
  }
  
  public float getImageTouchY() {
    return this.imageTouch[1];
  }
  
  public float getLastImageTouchX() {
    return this.lastImageTouch[0];
  }
  
  public float getLastImageTouchY() {
    return this.lastImageTouch[1];
  }
  
  public float getLastScreenTouchX() {
    return this.lastScreenTouch[0];
  }
  
  public float getLastScreenTouchY() {
    return this.lastScreenTouch[1];
  }
  
  public float getScreenTouchX() {
    return this.screenTouch[0];
  }
  
  public float getScreenTouchY() {
    return this.screenTouch[1];
  }
  
  public boolean onTouchEvent(MotionEvent event) {
    LayerImageView.TouchMode moveMode = LayerImageView.TouchMode.MOVE;
    LayerImageView.TouchMode transformMode = LayerImageView.TouchMode.TRANSFORM;
    // The superclass call cancels any running fit animation.
    super.onTouchEvent(event);
    float sumX = 0.0F;
    float sumY = 0.0F;
    // Averages all pointers, e.g. fingers at (100, 200) and (300, 400) give (200, 300).
    for (int i = 0; i < event.getPointerCount(); i++) {
      sumX += event.getX(i);
      sumY += event.getY(i);
    } 
    float touchX = sumX / event.getPointerCount();
    float touchY = sumY / event.getPointerCount();
    float[] arrayOfFloat = this.lastScreenTouch;
    arrayOfFloat[0] = this.screenTouch[0];
    arrayOfFloat[1] = this.screenTouch[1];
    arrayOfFloat = this.lastImageTouch;
    arrayOfFloat[0] = this.imageTouch[0];
    arrayOfFloat[1] = this.imageTouch[1];
    arrayOfFloat = this.screenTouch;
    arrayOfFloat[0] = touchX;
    arrayOfFloat[1] = touchY;
    arrayOfFloat = this.imageTouch;
    arrayOfFloat[0] = touchX;
    arrayOfFloat[1] = touchY;
    getScreenToImageMatrix().mapPoints(this.imageTouch);
    // The else branches below pair with the !moving test: a press starts an edit, and while
    // moving, a second finger or a lift ends it and a move updates it. Action codes 0, 1 and 2 are
    // down, up and move.
    if (this.touchHandler != null)
      if (!this.moving) {
        if (event.getAction() == 0 && event.getPointerCount() == 1) {
          this.moving = true;
          LayerImageView layerImageView = (LayerImageView)this.touchHandler;
          boolean onTransformHandle;
          if (layerImageView.selectedLayer != null) {
            Bitmap handle = layerImageView.bottomRightHandleBitmap;
            RectF rect = layerImageView.selectionRect;
            // Tests the bottom-right handle with 4 × density as the last argument; the top-left
            // test below passes 0.
            onTransformHandle = layerImageView.isHandleTouched(handle, rect.right, rect.bottom, DensityUtils.density * 4.0F);
          } else {
            onTransformHandle = false;
          } 
          if (onTransformHandle) {
            RectF rect = layerImageView.selectionRect;
            float right = rect.right;
            float bottom = rect.bottom;
            // Offset from the finger to the handle corner, so the corner keeps its place under the
            // finger instead of jumping to it.
            layerImageView.touchOffset.x = right - layerImageView.getScreenTouchX();
            layerImageView.touchOffset.y = bottom - layerImageView.getScreenTouchY();
            TransformState state = layerImageView.transformState;
            LayerCollection.Layer layer = layerImageView.selectedLayer;
            Matrix matrix = layerImageView.getImageToScreenMatrix();
            float layerX = layer.getX();
            // The anchor is the layer position plus its pivot in image coordinates, then mapped to
            // the screen to match the handle corner.
            state.anchor[0] = layer.getPivotX() + layerX;
            float layerY = layer.getY();
            state.anchor[1] = layer.getPivotY() + layerY;
            matrix.mapPoints(state.anchor);
            float dx = right - state.anchor[0];
            float dy = bottom - state.anchor[1];
            // Reference distance and angle from anchor to corner, e.g. anchor (100, 100) and
            // corner (130, 140) give 50 and about 0.93 rad.
            state.distance = (float)Math.sqrt((dy * dy + dx * dx));
            state.angle = (float)Math.atan2(dy, dx);
            state.rotation = layer.getRotation();
            moveMode = transformMode;
          } else {
            LayerCollection.Layer layer = layerImageView.selectedLayer;
            boolean onCornerHandle;
            if (layer != null && layer.isHandleEnabled() && layerImageView.areHandlesVisible()) {
              Bitmap handle = layerImageView.topLeftHandleBitmap;
              RectF rect = layerImageView.selectionRect;
              onCornerHandle = layerImageView.isHandleTouched(handle, rect.left, rect.top, 0.0F);
            } else {
              onCornerHandle = false;
            } 
            // The top-left handle has no action of its own: the touch goes on as any touch on the layer.
            // A touch that misses every layer leaves no touch mode.
            if (!layerImageView.selectLayerAt(layerImageView.getImageTouchX(), layerImageView.getImageTouchY(), layerImageView.touchOffset))
              moveMode = null; 
          } 
          // Null when the press hit no layer, so later moves leave every layer alone.
          layerImageView.touchMode = moveMode;
          layerImageView.invalidate();
        } 
      } else if (event.getPointerCount() > 1 || event.getAction() == 1) {
        // Editing stops so a second finger can pinch or pan the view; a new single-finger press is
        // needed to edit again.
        this.moving = false;
        LayerImageView layerImageView = (LayerImageView)this.touchHandler;
        layerImageView.touchMode = null;
        layerImageView.invalidate();
      } else if (event.getAction() == 2) {
        LayerImageView layerImageView = (LayerImageView)this.touchHandler;
        LayerCollection.Layer layer = layerImageView.selectedLayer;
        if (layer == null) {
          layerImageView.touchMode = null;
        } else {
          LayerImageView.TouchMode mode = layerImageView.touchMode;
          if (mode == transformMode) {
            TransformState state = layerImageView.transformState;
            // The handle position is the finger plus the saved offset, in screen coordinates.
            float handleX = layerImageView.getScreenTouchX() + layerImageView.touchOffset.x;
            float handleY = layerImageView.getScreenTouchY() + layerImageView.touchOffset.y;
            float dx = handleX - state.anchor[0];
            float dy = handleY - state.anchor[1];
            float distance = (float)Math.sqrt((dy * dy + dx * dx));
            float angle = (float)Math.atan2(dy, dx);
            float oldScale = layer.getScale();
            // Scales by the ratio of the new distance to the reference distance, e.g. 75 against
            // 50 scales by 1.5.
            TransformState.scaleBy(layer, distance / state.distance);
            float previousDistance = state.distance;
            // The reference follows the scale actually applied, e.g. old scale 1, new scale 1.2
            // and reference 50 give 60, so a scale changed by another factor than asked doesn't
            // drift.
            float newDistance = layer.getScale() * previousDistance / oldScale;
            // state.rotation accumulates the angle change in degrees without the snap, e.g. 10
            // plus a turn of about 0.52 rad gives 40. The remainder keeps its sign, so -370 gives
            // -10.
            float rotation = (state.rotation += (float)Math.toDegrees((angle - state.angle))) % 360.0F;
            // snap to no rotation within three degrees
            layer.setRotation(!(Math.abs(rotation) < 3.0F) ? rotation : 0.0F);
            state.distance = newDistance;
            state.angle = angle;
          } else if (mode == moveMode) {
            // Moves in image coordinates, placing the layer at the image touch point plus the
            // offset from the press.
            layer.setPosition(layerImageView.getImageTouchX() + layerImageView.touchOffset.x, layerImageView.getImageTouchY() + layerImageView.touchOffset.y);
          } 
        } 
        layerImageView.invalidate();
      }  
    if (this.scaleDetector != null) {
      boolean freePan;
      this.scaleDetector.onTouchEvent(event);
      // Without a handler and with no pinch running, any pointer count pans; otherwise only two or
      // more fingers pan.
      if (this.touchHandler == null && !this.scaleDetector.isInProgress()) {
        freePan = true;
      } else {
        freePan = false;
      } 
      boolean pan = freePan;
      if (!freePan)
        pan = (event.getPointerCount() > 1) ? true : false; 
      if (pan && event.getPointerCount() == this.lastPointerCount && event.getAction() == 2) {
        // Screen-space centroid delta, e.g. a move from (200, 300) to (210, 290) translates by
        // (10, -10).
        float dx = this.screenTouch[0] - this.lastScreenTouch[0];
        float dy = this.screenTouch[1] - this.lastScreenTouch[1];
        getImageToScreenMatrix().postTranslate(dx, dy);
        markMatrixDirty();
      } 
    } 
    // On a lift the image animates back within the fit and eight-times zoom limits, keeping its
    // zoom otherwise.
    if (event.getAction() == 1)
      fitImage(false, true); 
    this.lastPointerCount = event.getPointerCount();
    return true;
  }
  
  public void setAllowMoving(boolean allowMoving) {
    if (allowMoving) {
      this.scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector detector) {
              // Scales about the pinch focus, e.g. factor 1.1 at (500, 800) keeps that screen
              // point fixed.
              LayerTouchZoomView.this.getImageToScreenMatrix().postScale(detector.getScaleFactor(), detector
                  .getScaleFactor(), detector
                  .getFocusX(), detector
                  .getFocusY());
              LayerTouchZoomView.this.markMatrixDirty();
              return true;
            }
            
            public boolean onScaleBegin(ScaleGestureDetector detector) {
              return true;
            }
            
            public void onScaleEnd(ScaleGestureDetector detector) {}
          });
      updateGestureSettings();
    } else {
      // Without a detector there is neither pinch zoom nor panning.
      this.scaleDetector = null;
    } 
  }
  
  public void setSingleTouchHandler(LayerTouchHandler touchHandler) {
    // Anything other than a LayerImageView fails the casts in onTouchEvent with a
    // ClassCastException; null turns layer editing off and quick scale on.
    this.touchHandler = touchHandler;
    updateGestureSettings();
  }
  
  public LayerTouchZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setAllowMoving(true);
  }
  
  public LayerTouchZoomView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  public static interface LayerTouchHandler {}
}
