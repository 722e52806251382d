/*
 * Handles the review dialog's submit click. Without a rating it only shows a hint. Otherwise it
 * marks feedback as complete, then compares the rating with FeedbackDialogs.ratingThreshold: above
 * it, a non-empty message is copied and the thanks dialog opens; otherwise a thanks toast is
 * shown. Afterwards it passes the rating and URL-encoded message to CrashReporter.logException and
 * dismisses the dialog.
 */
package app.core;

import static app.support.EncodingHelper.urlEncode;

import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import app.support.CrashReporter;

import com.zalnonex.facecam.R;

public final class ReviewClickListener implements View.OnClickListener {
  public final FeedbackDialogs.ReviewDialogFragment fragment;

  public ReviewClickListener(FeedbackDialogs.ReviewDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    // A rating of 0 falls below 0.5, so nothing is saved and the dialog stays open.
    if (fragment.ratingBar.getRating() < 0.5) {
      Toast.makeText(fragment.getActivity(), R.string.feedback_tap, Toast.LENGTH_SHORT).show();
    } else {
      SharedPreferences.Editor prefs =
          PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit();
      prefs.putBoolean("feedback_complete", true);
      prefs.apply();
      String message = fragment.feedbackEdit.getText().toString().trim();
      // The comparison is strict, so a rating equal to the threshold takes the toast branch.
      boolean success = fragment.ratingBar.getRating() > FeedbackDialogs.ratingThreshold;
      if (success) {
        // Copy message to clipboard.
        boolean hasMessage = message.length() > 0;
        if (hasMessage) {
          ClipboardManager clipboard =
              (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText("App review", message);
          clipboard.setPrimaryClip(clip);
        }

        // Show the follow-up dialog fragment.
        Bundle args = new Bundle();
        args.putBoolean("has_review", hasMessage);
        // On success the thanks dialog receives the finish flag, because the activity is finished
        // below only when success is false.
        args.putBoolean("finish_when_done", fragment.finishOnDismiss);
        DialogFragment thanksDialog = new FeedbackDialogs.ThanksDialogFragment();
        thanksDialog.setArguments(args);
        thanksDialog.show(fragment.getActivity().getFragmentManager(), null);
      } else {
        Toast.makeText(fragment.getActivity(), R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
      }
      CrashReporter.logException(null, "feedback=" + fragment.ratingBar.getRating() + "&msg=" + urlEncode(message));
      fragment.dismiss();
      if (fragment.finishOnDismiss && !success) {
        fragment.getActivity().finish();
      }
    }
  }
}
