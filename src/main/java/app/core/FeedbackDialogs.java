package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.support.PackageUtil;

import com.zalnonex.facecam.R;

import java.util.concurrent.TimeUnit;

/**
 * The feedback and rating prompt; its settings come from {@link FeedbackLoader}.
 */
public class FeedbackDialogs {
    /**
     * Set by FeedbackLoader. Null texts (feedbackText, thanksText, title, message) fall back to
     * the app's string resources.
     */
    public static String feedbackText;
    public static double ratingThreshold;
    public static String thanksText;
    /**
     * A wait in whole days. With 0, the prompt may show on the second check.
     */
    public static int minDaysBetween;
    /**
     * Until it is set this is 0, and shouldShowFeedback then always answers false.
     */
    public static int maxTimesShown;
    public static boolean enabled;
    public static String title;
    public static String message;

    /** Default-prefs keys of the prompt's history; "feedback_complete" is set once rated. */
    public static final String PREF_COMPLETE = "feedback_complete";
    public static final String PREF_TIMES_SHOWN = "feedback_times_shown";
    public static final String PREF_LAST_SHOWN = "feedback_last_shown";
    /** Argument of the dialogs: finish the activity when the dialog goes away. */
    public static final String ARG_FINISH = "finish_when_done";

    /**
     * Whether to ask for feedback now: never once it was given, at most {@link #maxTimesShown}
     * times, and only {@link #minDaysBetween} days after the last time. The first check starts
     * that wait, so a new user is not asked at once.
     */
    public static boolean shouldShowFeedback(SharedPreferences prefs) {
        // Once rated, the prompt never shows again. The count includes every dialog shown,
        // whatever the answer was.
        if (prefs.getBoolean(PREF_COMPLETE, false)
                || prefs.getInt(PREF_TIMES_SHOWN, 0) >= maxTimesShown) {
            return false;
        }
        long now = System.currentTimeMillis();
        // The first check only records the time and answers false, which starts the wait.
        if (!prefs.contains(PREF_LAST_SHOWN)) {
            prefs.edit().putLong(PREF_LAST_SHOWN, now).apply();
            return false;
        }
        // For example, 3 days needs 259,200,000 ms since the last show. A clock set back keeps the
        // answer false.
        return now - prefs.getLong(PREF_LAST_SHOWN, now) >= TimeUnit.DAYS.toMillis(minDaysBetween);
    }

    /** Shows one of the feedback dialogs over the activity and counts it as shown. */
    public static void showFeedbackDialog(Activity activity, DialogFragment dialog, boolean finishWhenDone) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Counted before the dialog shows, so a dialog that is dismissed or lost still uses one of
        // the allowed times and restarts the wait.
        prefs.edit()
                .putInt(PREF_TIMES_SHOWN, prefs.getInt(PREF_TIMES_SHOWN, 0) + 1)
                .putLong(PREF_LAST_SHOWN, System.currentTimeMillis())
                .apply();
        Bundle args = new Bundle();
        // Kept in the arguments so the choice survives the fragment being recreated.
        args.putBoolean(ARG_FINISH, finishWhenDone);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "feedback");
    }

    /** Marks feedback as given and opens the app's store page to rate it. */
    static void rate(Activity activity) {
        // Marked complete before the store opens, so the prompt stops even if the user never rates
        // there.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(PREF_COMPLETE, true).apply();
        PackageUtil.openMarketPage(activity, activity.getPackageName(), "feedback");
    }

    /** A feedback dialog that can finish its activity when it goes away. */
    public abstract static class PromptDialog extends DialogFragment {
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            // If the dialog was shown without arguments, the activity stays.
            if (activity != null && getArguments() != null && getArguments().getBoolean(ARG_FINISH)) {
                activity.finish();
            }
        }

        /** The dialog with its Rate button, which rates the app, and its Later button. */
        static Dialog withRateButtons(final Activity activity, AlertDialog.Builder builder) {
            // Later has no listener: it only dismisses, and onDismiss then finishes the activity
            // when asked.
            return builder
                    .setPositiveButton(R.string.feedback_rate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rate(activity);
                        }
                    })
                    .setNegativeButton(R.string.feedback_later, null)
                    .create();
        }
    }

    /** Asks, with the configured title and message, to rate the app in the store. */
    public static class SimpleFeedbackDialog extends PromptDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            // The configured title and message win; the string resources are the fallback.
            return withRateButtons(activity, new AlertDialog.Builder(activity)
                    .setTitle(title != null ? title : activity.getString(R.string.feedback_title))
                    .setMessage(message != null ? message : activity.getString(R.string.feedback_message)));
        }
    }

    /**
     * Asks for a star rating and a review; {@link ReviewClickListener} sends them. Not now (or
     * back) just closes it, finishing the activity when asked to.
     */
    public static class ReviewDialogFragment extends DialogFragment {
        public RatingBar ratingBar;
        public EditText feedbackEdit;
        public boolean finishOnDismiss;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            // Read once when the dialog is built and kept for onCancel.
            finishOnDismiss = getArguments() != null && getArguments().getBoolean(ARG_FINISH);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(activity);
            text.setText(feedbackText != null ? feedbackText : activity.getString(R.string.feedback_message));
            layout.addView(text);
            ratingBar = new RatingBar(activity);
            ratingBar.setNumStars(5);
            // Whole stars only, out of 5.
            ratingBar.setStepSize(1.0f);
            layout.addView(ratingBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            feedbackEdit = new EditText(activity);
            feedbackEdit.setHint(R.string.feedback_review_hint);
            layout.addView(feedbackEdit);
            Button send = new Button(activity);
            send.setText(R.string.feedback_send);
            // ReviewClickListener reads ratingBar and feedbackEdit from this fragment, which is
            // why they are fields.
            send.setOnClickListener(new ReviewClickListener(this));
            layout.addView(send);
            return new AlertDialog.Builder(activity)
                    .setTitle(R.string.feedback_title)
                    .setView(layout)
                    .setNegativeButton(R.string.feedback_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A negative button dismisses without cancelling, so onCancel is
                            // called here to share the back button's path.
                            onCancel(dialog);
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Only cancelling finishes the activity. This class is not a PromptDialog, so a plain
            // dismiss leaves the activity open.
            if (finishOnDismiss && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Thanks for a high rating and asks to rate in the store, where a copied review ("has_review")
     * can be pasted.
     */
    public static class ThanksDialogFragment extends PromptDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            String thanks = thanksText != null ? thanksText : activity.getString(R.string.feedback_thanks);
            // "has_review" comes from the caller's arguments; without arguments, no note is added.
            if (getArguments() != null && getArguments().getBoolean("has_review")) {
                thanks += "\n" + activity.getString(R.string.feedback_copied);
            }
            return withRateButtons(activity, new AlertDialog.Builder(activity)
                    .setMessage(thanks));
        }
    }
}
