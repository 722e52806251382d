/*
 * Click listener that toggles a text view by animating its width with the given MarginAnimator. A
 * gone view is measured, made visible at width 1 and grown to its measured width; a visible one is
 * shrunk from its measured width. Clicks while an animation is still running are ignored. Both
 * animations last 200 ms.
 */
package app.core;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import app.animation.CollapseWidthAnimation;
import app.animation.ExpandWidthAnimation;
import app.animation.MarginAnimator;

public class ViewToggleListener implements View.OnClickListener {
  public final TextView view;
  public final MarginAnimator animator;

  public ViewToggleListener(TextView view, MarginAnimator animator) {
    this.view = view;
    this.animator = animator;
  }

  @Override
  public void onClick(View view) {
    if (this.view.getVisibility() == View.GONE) {
      if (this.view.getAnimation() == null || this.view.getAnimation().hasEnded()) {
        // Measuring with zero specs, which means unspecified, gives the width the text wants even
        // while the view is gone.
        this.view.measure(0, 0);
        final int w = this.view.getMeasuredWidth();
        Animation a = new ExpandWidthAnimation(animator, this.view, w);
        this.view.setVisibility(View.VISIBLE);
        // Starting from width 1 makes the expand animation grow the view from nearly nothing
        // instead of showing it at full size first.
        this.view.getLayoutParams().width = 1;
        this.view.requestLayout();
        a.setDuration(200);
        this.view.startAnimation(a);
      }
    } else {
      if (this.view.getAnimation() == null || this.view.getAnimation().hasEnded()) {
        this.view.measure(0, 0);
        final int w = this.view.getMeasuredWidth();
        Animation a = new CollapseWidthAnimation(animator, this.view, w);
        this.view.setVisibility(View.VISIBLE);
        a.setDuration(200);
        this.view.startAnimation(a);
      }
    }
  }
}
