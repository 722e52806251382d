/*
 * Shrinks a view's layout width linearly from startWidth to zero, then hides it.
 */
package app.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation used for collapsing a view.
 */
public class CollapseWidthAnimation extends Animation {

  public final View view;
  public final int startWidth;

  public CollapseWidthAnimation(MarginAnimator marginAnimator, View v, int startWidth) {
    this.view = v;
    this.startWidth = startWidth;
  }

  @Override
  public boolean willChangeBounds() {
    return true;
  }

  @Override
  public void applyTransformation(float interpolatedTime, Transformation transform) {
    // Ends early once the computed width truncates to 0; for example, startWidth 10 at time 0.95
    // gives (int) 0.5 = 0. The width is reset to WRAP_CONTENT so a later expand starts from the
    // natural size, and the view is set to GONE.
    if (interpolatedTime >= 1f || (int) ((1 - interpolatedTime) * startWidth) == 0) {
      view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
      view.setVisibility(View.GONE);
    } else {
      view.getLayoutParams().width = (int) ((1 - interpolatedTime) * startWidth);
      view.requestLayout();
    }
  }
}
