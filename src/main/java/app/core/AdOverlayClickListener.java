/*
 * Expands a copy of a text view from its own place until it fills a root RelativeLayout, swaps its
 * text, and later fades it out and removes it. A click measures sourceView's margins inside
 * rootLayout and adds movedView there with those margins, so it covers sourceView exactly. It then
 * animates the margins to zero. TextSwapListener, FadeOutRunnable and RemoveViewListener carry out
 * the later steps, each reaching back to this listener through its chain of owner fields.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.animation.MarginAnimator;

public class AdOverlayClickListener implements View.OnClickListener {
  public final TextView movedView;
  public final TextView sourceView;
  public final RelativeLayout rootLayout;
  public final MarginAnimator adHelper;

  public AdOverlayClickListener(TextView movedView, TextView sourceView,
      RelativeLayout rootLayout, MarginAnimator adHelper) {
    this.movedView = movedView;
    this.sourceView = sourceView;
    this.rootLayout = rootLayout;
    this.adHelper = adHelper;
  }

  @Override
  public void onClick(View v) {
    // movedView stays attached from the click until RemoveViewListener takes it off, so clicks
    // during the whole expand, show and fade sequence are ignored.
    if (movedView.getParent() != null) {
      return; // do not initiate any animations if the view is already shown.
    }

    // as a start, movedView has the size of sourceView, we figure out the margins by going
    // up the tree of parents.
    ViewGroup parent = (ViewGroup) sourceView.getParent();
    // The loop needs sourceView to sit somewhere below rootLayout, and each level adds its own
    // offset within its parent. Example: sourceView at left 10 inside a parent at left 20 gives
    // 30. For the right side, a gap of 100 minus 90, which is 10, plus the parent's gap of 300
    // minus 120, which is 180, gives 190.
    int leftmost = sourceView.getLeft();
    int topmost = sourceView.getTop();
    int rightmost = parent.getWidth() - sourceView.getRight();
    int bottommost = parent.getHeight() - sourceView.getBottom();
    while (parent != rootLayout) {
      ViewGroup grandParent = (ViewGroup) parent.getParent();
      leftmost += parent.getLeft();
      topmost += parent.getTop();
      rightmost += grandParent.getWidth() - parent.getRight();
      bottommost += grandParent.getHeight() - parent.getBottom();
      parent = grandParent;
    }
    // MATCH_PARENT with these margins makes movedView cover sourceView's rectangle, so shrinking
    // all four margins to zero grows it to the root's full size.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams.leftMargin = leftmost;
    layoutParams.topMargin = topmost;
    layoutParams.rightMargin = rightmost;
    layoutParams.bottomMargin = bottommost;
    movedView.setLayoutParams(layoutParams);
    rootLayout.addView(movedView);

    movedView.requestLayout();
    String lang = rootLayout.getResources().getConfiguration().locale.getLanguage();
    String originalText = sourceView.getText().toString();
    // The original text is captured now so that the fade-out step can put it back after the
    // localized string has been shown.
    String secondText = LocalizedStrings.get(17, lang);

    // We make the view fill the root layout.
    adHelper.animateMargins(movedView, 0, 0, 0, 0, new TextSwapListener(this, secondText,
        originalText));
  }

  private class TextSwapListener implements Animation.AnimationListener {
    private final AdOverlayClickListener owner;
    private final String secondText;
    private final String originalText;

    public TextSwapListener(AdOverlayClickListener owner, String secondText, String originalText) {
      this.owner = owner;
      this.secondText = secondText;
      this.originalText = originalText;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // The new text appears only once the expansion has finished, and it stays for 10000 ms
      // before the fade starts.
      owner.movedView.setText(secondText);
      owner.movedView.postDelayed(new FadeOutRunnable(this), 10000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    private class FadeOutRunnable implements Runnable {
      private final TextSwapListener owner;

      public FadeOutRunnable(TextSwapListener owner) {
        this.owner = owner;
      }

      @Override
      public void run() {
        // Fade the view out; the listener then restores its text and removes it.
        View view = owner.owner.movedView;
        RemoveViewListener listener = new RemoveViewListener(this);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        // This is a 200 ms fade from full to zero opacity, and the listener is attached before
        // startAnimation so that the end callback runs.
        animation.setDuration(200);
        animation.startNow();
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
      }

      private class RemoveViewListener implements Animation.AnimationListener {
        private final FadeOutRunnable owner;

        public RemoveViewListener(FadeOutRunnable owner) {
          this.owner = owner;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Restoring the text before removal leaves movedView ready for the next click, which the
          // guard in onClick allows only after this removeView.
          owner.owner.owner.movedView.setText(owner.owner.originalText);
          owner.owner.owner.rootLayout.removeView(owner.owner.owner.movedView);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
      }
    }
  }

}
