/*
 * Draws a drawable through an image-to-screen matrix, clipped to the padding, and keeps a lazily
 * rebuilt inverse for mapping touches back into the image. fitImage keeps the zoom between the fit
 * scale and eight times the larger fit. It centres each axis where the image is smaller than the
 * view and otherwise pulls the image back so no gap shows. Changes apply at once or animate with
 * an overshoot over 400 ms, and code changing the matrix must call markMatrixDirty.
 */
package image.zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import app.util.text.TextHelper;

import java.util.Arrays;

public class ZoomImageView extends View {
  public static final OvershootInterpolator OVERSHOOT = new OvershootInterpolator();
  
  public Drawable drawable;
  
  /**
   * Maps drawable pixels, drawn at intrinsic size, to view coordinates.
   */
  public final Matrix imageToScreen = new Matrix();
  
  /**
   * The running fit animation; setting this to null stops it, since run checks identity.
   */
  public MatrixAnimator animationAnimator;
  
  /**
   * Inverse of imageToScreen, valid only while matrixDirty is false.
   */
  public final Matrix screenToImage = new Matrix();
  
  public boolean needsFit;
  
  public boolean matrixDirty;
  
  public final void fitImage(boolean resetScale, boolean animate) {
    this.needsFit = false;
    // A fit animation still running is stopped, so it can't overwrite this fit.
    this.animationAnimator = null;
    Drawable drawable = this.drawable;
    // With no drawable or any zero size there is nothing to fit, so the matrix is reset to
    // identity.
    if (drawable != null && drawable.getIntrinsicWidth() != 0 && this.drawable.getIntrinsicHeight() != 0 && getWidth() != 0 && getHeight() != 0) {
      float[] oldValues = new float[9];
      this.imageToScreen.getValues(oldValues);
      int i = getWidth() - getPaddingLeft() - getPaddingRight();
      int j = getHeight() - getPaddingTop() - getPaddingBottom();
      float availableWidth = i;
      float fitScaleX = availableWidth / this.drawable
        .getIntrinsicWidth();
      float availableHeight = j;
      float fitScaleY = availableHeight / this.drawable
        .getIntrinsicHeight();
      // The fit scale shows the whole image, e.g. a 1080×1920 view and a 2000×1000 image give 0.54
      // and 1.92, so 0.54.
      float scale = Math.min(fitScaleX, fitScaleY);
      float[] newValues = new float[9];
      this.imageToScreen.getValues(newValues);
      if (!resetScale) {
        // keep the zoom between fitting the view and eight times the larger fit
        float currentScale = (newValues[0] + newValues[4]) / 2.0F;
        float maxScale = Math.max(fitScaleX, fitScaleY) * 8.0F;
        // Below the fit scale the fit scale is used; between the limits the current zoom is kept.
        if (!(currentScale < scale)) {
          if (currentScale > maxScale) {
            float centerX = availableWidth / 2.0F + getPaddingLeft();
            float centerY = availableHeight / 2.0F + getPaddingTop();
            float translateX = newValues[2];
            // Share of zoom removed, e.g. current 20 and maximum 15.36 give 0.232, passed with the
            // view centre to adjust each translation.
            float fraction = 1.0F - maxScale / currentScale;
            newValues[2] = TextHelper.mapFloat(centerX, newValues[2], fraction, translateX);
            float translateY = newValues[5];
            newValues[5] = TextHelper.mapFloat(centerY, newValues[5], fraction, translateY);
            scale = maxScale;
          } else {
            scale = currentScale;
          } 
        } 
      } 
      newValues[0] = scale;
      newValues[4] = scale;
      float scaledWidth = this.drawable.getIntrinsicWidth() * scale;
      float scaledHeight = this.drawable.getIntrinsicHeight() * scale;
      // An image no wider than the space is centred; a wider one has its translation clamped
      // between minX and paddingLeft, e.g. a 2000 scaled width in 1080 with no padding gives -920
      // to 0.
      if (scale <= fitScaleX) {
        newValues[2] = (availableWidth - scaledWidth) / 2.0F + getPaddingLeft();
      } else {
        float minX = getWidth() - getPaddingRight() - scaledWidth;
        if (newValues[2] > getPaddingLeft()) {
          newValues[2] = getPaddingLeft();
        } else if (newValues[2] < minX) {
          newValues[2] = minX;
        } 
      } 
      if (scale <= fitScaleY) {
        newValues[5] = (availableHeight - scaledHeight) / 2.0F + getPaddingTop();
      } else {
        float minY = getHeight() - getPaddingBottom() - scaledHeight;
        if (newValues[5] > getPaddingTop()) {
          newValues[5] = getPaddingTop();
        } else if (newValues[5] < minY) {
          newValues[5] = minY;
        } 
      } 
      // Nothing moved, so only a redraw is needed.
      if (Arrays.equals(oldValues, newValues)) {
        invalidate();
      } else if (animate) {
        this.animationAnimator = new MatrixAnimator(oldValues, newValues);
        long l = SystemClock.elapsedRealtime();
        // The start time matches the 40 ms post delay, so progress counts from the first frame.
        this.animationAnimator.startTime = 40L + l;
        postDelayed(this.animationAnimator, 40L);
      } else {
        this.imageToScreen.setValues(newValues);
        markMatrixDirty();
      } 
    } else {
      this.imageToScreen.reset();
      markMatrixDirty();
    } 
  }
  
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.drawable != null) {
      canvas.save();
      canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - 
          getPaddingRight(), 
          getHeight() - 
          getPaddingBottom());
      canvas.concat(this.imageToScreen);
      // Bounds are set at intrinsic size so that the matrix alone decides placement and zoom.
      this.drawable.setBounds(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
      this.drawable.draw(canvas);
      canvas.restore();
    } 
  }
  
  public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    this.needsFit = true;
    // Every resize refits at the fit scale, dropping any zoom.
    fitImage(true, false);
    if (this.needsFit)
      fitImage(false, false); 
  }
  
  public void setDrawable(Drawable drawable) {
    boolean sizeChanged;
    // Refits when either drawable is null or the intrinsic sizes differ; a same-sized replacement
    // keeps the current zoom and position.
    if (!(drawable == null || this.drawable == null || drawable
      .getIntrinsicWidth() != this.drawable
      .getIntrinsicWidth() || drawable
      .getIntrinsicHeight() != this.drawable
      .getIntrinsicHeight())) {
      sizeChanged = false;
    } else {
      sizeChanged = true;
    } 
    this.drawable = drawable;
    if (sizeChanged) {
      this.needsFit = true;
      fitImage(true, false);
      if (this.needsFit)
        fitImage(false, false); 
    } else {
      invalidate();
    } 
  }
  
  public Drawable getDrawable() {
    return this.drawable;
  }
  
  public Matrix getImageToScreenMatrix() {
    return this.imageToScreen;
  }
  
  public Matrix getScreenToImageMatrix() {
    // Inverts only after a change, so repeated touch mapping reuses one inverse.
    if (this.matrixDirty) {
      this.imageToScreen.invert(this.screenToImage);
      this.matrixDirty = false;
    } 
    return this.screenToImage;
  }
  
  /**
   * Call this after every change to imageToScreen, or touch mapping uses a stale inverse.
   */
  public final void markMatrixDirty() {
    this.matrixDirty = true;
    invalidate();
  }
  
  public boolean onTouchEvent(MotionEvent event) {
    this.animationAnimator = null;
    return true;
  }
  
  public ZoomImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  public class MatrixAnimator implements Runnable {
    public final float[] startValues;
    
    public final float[] endValues;
    
    public final float[] currentValues = new float[9];
    
    public long startTime;
    
    public MatrixAnimator(float[] startValues, float[] endValues) {
      this.startValues = startValues;
      this.endValues = endValues;
    }
    
    public void run() {
      // Removes other queued posts of this runnable so only one chain of frames runs.
      ZoomImageView.this.removeCallbacks(this);
      // A newer fit or a touch replaced or cleared the field, so this animation stops.
      if (this != ZoomImageView.this.animationAnimator)
        return; 
      long now = SystemClock.elapsedRealtime();
      long start = this.startTime;
      // After 400 ms the exact end values are set and the animation ends.
      if (now >= 400L + start) {
        ZoomImageView.this.imageToScreen.setValues(this.endValues);
        ZoomImageView.this.markMatrixDirty();
        ZoomImageView.this.animationAnimator = null;
        return;
      } 
      // Overshoot easing passes the end values before settling, so the image briefly goes past its
      // target.
      float fraction = ZoomImageView.OVERSHOOT.getInterpolation(
          (float)(SystemClock.elapsedRealtime() - start) / 400.0F);
      for (int i = 0; i < 9; i++) {
        this.currentValues[i] = TextHelper.mapFloat(this.endValues[i], this.startValues[i], fraction, this.startValues[i]);
      } 
      ZoomImageView.this.imageToScreen.setValues(this.currentValues);
      ZoomImageView.this.markMatrixDirty();
      ZoomImageView zoomImageView = ZoomImageView.this;
      zoomImageView.postDelayed(this, 16L);
    }
  }
}
