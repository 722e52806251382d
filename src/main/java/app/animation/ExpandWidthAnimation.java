/*
 * Grows a view's layout width linearly up to targetWidth, making the view visible from the first
 * frame.
 */
package app.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation used for expanding the width of a view.
 */
public class ExpandWidthAnimation extends Animation {

  public final View view;
  public final int targetWidth;

  public ExpandWidthAnimation(MarginAnimator marginAnimator, View v, int targetWidth) {
    this.view = v;
    this.targetWidth = targetWidth;
  }

  @Override
  public boolean willChangeBounds() {
    return true;
  }

  @Override
  public void applyTransformation(float interpolatedTime, Transformation transform) {
    view.setVisibility(View.VISIBLE);
    if (interpolatedTime >= 1f) {
      // On the last frame the width goes back to WRAP_CONTENT, so the view ends at its natural
      // width rather than at a fixed targetWidth.
      view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      // Kept at 1 pixel or more from the first frame on; for example, target 200 at time 0.25
      // gives 50.
      view.getLayoutParams().width = Math.max(1, (int) (interpolatedTime * targetWidth));
    }
    view.requestLayout();
  }
}
