/*
 * Animates a view's margins between zero and a fixed set on each click, using the current left
 * margin as the only sign of which state it is in.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import app.animation.MarginAnimator;

// Toggles the target view between zero margins and the given margins.
public class ToggleClickListener implements View.OnClickListener {
  public final View targetView;
  public final MarginAnimator adHelper;
  public final int targetBottom;
  public final int targetRight;
  public final int targetTop;
  public final int targetLeft;

  public ToggleClickListener(View targetView, MarginAnimator adHelper, int targetLeft,
      int targetTop, int targetRight, int targetBottom) {
    this.targetView = targetView;
    this.adHelper = adHelper;

    this.targetLeft = targetLeft;
    this.targetTop = targetTop;
    this.targetRight = targetRight;
    this.targetBottom = targetBottom;
  }

  @Override
  public void onClick(View v) {
    ViewGroup.MarginLayoutParams targetLayoutParams =
        (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
    // A non-zero left margin counts as expanded. If targetLeft is 0, the view still reads as
    // collapsed after expanding, so each click animates to the given margins again. The cast above
    // needs the view to have MarginLayoutParams.
    if (targetLayoutParams.leftMargin != 0) {
      adHelper.animateMargins(targetView, 0, 0, 0, 0, null);
    } else {
      adHelper.animateMargins(targetView, targetLeft, targetTop, targetRight, targetBottom, null);
    }
  }
}
