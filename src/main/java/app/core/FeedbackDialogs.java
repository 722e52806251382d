package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RatingBar;
import android.widget.Toast;

import app.support.PackageUtil;

import com.zalnonex.facecam.R;

import java.util.concurrent.TimeUnit;

/**
 * The feedback and rating prompt; its settings come from {@link FeedbackLoader}.
 */
public class FeedbackDialogs {
    public static String feedbackText;
    public static double ratingThreshold;
    public static String thanksText;
    public static int minDaysBetween;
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
        if (prefs.getBoolean(PREF_COMPLETE, false)
                || prefs.getInt(PREF_TIMES_SHOWN, 0) >= maxTimesShown) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (!prefs.contains(PREF_LAST_SHOWN)) {
            prefs.edit().putLong(PREF_LAST_SHOWN, now).apply();
            return false;
        }
        return now - prefs.getLong(PREF_LAST_SHOWN, now) >= TimeUnit.DAYS.toMillis(minDaysBetween);
    }

    /** Shows one of the feedback dialogs over the activity and counts it as shown. */
    public static void showFeedbackDialog(Activity activity, DialogFragment dialog, boolean finishWhenDone) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit()
                .putInt(PREF_TIMES_SHOWN, prefs.getInt(PREF_TIMES_SHOWN, 0) + 1)
                .putLong(PREF_LAST_SHOWN, System.currentTimeMillis())
                .apply();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FINISH, finishWhenDone);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "feedback");
    }

    /** Marks feedback as given and opens the app's store page to rate it. */
    static void rate(Activity activity) {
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
            if (activity != null && getArguments() != null && getArguments().getBoolean(ARG_FINISH)) {
                activity.finish();
            }
        }
    }

    /** Asks, with the configured title and message, to rate the app in the store. */
    public static class SimpleFeedbackDialog extends PromptDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            return new AlertDialog.Builder(activity)
                    .setTitle(title != null ? title : activity.getString(R.string.feedback_title))
                    .setMessage(message != null ? message : activity.getString(R.string.feedback_message))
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

    /**
     * Asks for a star rating. A rating above {@link #ratingThreshold} goes on to the store page;
     * a lower one is thanked for.
     */
    public static class FeedbackDialog extends PromptDialog {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            final RatingBar ratingBar = new RatingBar(activity);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(1.0f);
            return new AlertDialog.Builder(activity)
                    .setTitle(R.string.feedback_title)
                    .setMessage(feedbackText != null ? feedbackText : activity.getString(R.string.feedback_message))
                    .setView(ratingBar)
                    .setPositiveButton(R.string.feedback_send, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            float rating = ratingBar.getRating();
                            if (rating < 0.5f) {
                                Toast.makeText(activity, R.string.feedback_tap, Toast.LENGTH_SHORT).show();
                            } else if (rating > ratingThreshold) {
                                rate(activity);
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                        .putBoolean(PREF_COMPLETE, true).apply();
                                Toast.makeText(activity, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(R.string.feedback_later, null)
                    .create();
        }
    }
}
