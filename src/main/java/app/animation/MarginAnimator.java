/*
 * Animates all four margins of a view from their current values to the given targets over 200 ms
 * with a one-off Animation. Start values and deltas are captured when the call is made, and each
 * frame interpolates and requests layout. A call made while an earlier animation on the view is
 * still running is ignored. The parent passed to the constructor is only stored.
 */
package app.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the margins of views.
 */
public class MarginAnimator {

  public ViewGroup parent;

  public MarginAnimator(ViewGroup parent) {
    this.parent = parent;
  }

  /**
   * Animates the margins of the given view to the given values. Does nothing while another
   * animation on the view is still running.
   */
  public void animateMargins(final View view, int left, int top, int right, int bottom,
      android.view.animation.Animation.AnimationListener listener) {
    // A view that has never animated has a null animation and a finished one reports hasEnded;
    // both allow a new run.
    if (view.getAnimation() == null || view.getAnimation().hasEnded()) {
      // The view's layout params must be MarginLayoutParams, or this cast throws
      // ClassCastException.
      ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      final int startLeft = mlp.leftMargin;
      final int startRight = mlp.rightMargin;
      final int startTop = mlp.topMargin;
      final int startBottom = mlp.bottomMargin;
      final int deltaLeft = left - startLeft;
      final int deltaRight = right - startRight;
      final int deltaTop = top - startTop;
      final int deltaBottom = bottom - startBottom;
      Animation animation = new Animation() {
        @Override
        public boolean willChangeBounds() {
          return true;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transform) {
          ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
          // The last frame assigns the exact targets, since truncating delta times time could stop
          // one pixel short.
          if (interpolatedTime >= 1f) {
            mlp.leftMargin = left;
            mlp.rightMargin = right;
            mlp.topMargin = top;
            mlp.bottomMargin = bottom;
          } else {
            // Linear interpolation: start 0, target 30 and time 0.5 give 0 + (int) (30 * 0.5) =
            // 15.
            mlp.leftMargin = startLeft + (int) (deltaLeft * interpolatedTime);
            mlp.rightMargin = startRight + (int) (deltaRight * interpolatedTime);
            mlp.topMargin = startTop + (int) (deltaTop * interpolatedTime);
            mlp.bottomMargin = startBottom + (int) (deltaBottom * interpolatedTime);
          }
          view.requestLayout();
        }
      };
      animation.setDuration(200);
      if (listener != null) {
        animation.setAnimationListener(listener);
      }
      view.startAnimation(animation);
    }
  }
}
