/*
 * Copies feedback settings from the remote config into FeedbackDialogs' static fields each time it
 * runs. Numbers go through Settings.getDouble with defaults of 3.9 for the cutoff, 3 for the
 * period and 3 for max show. Period and max show are truncated to int, so 2.9 becomes 2.
 */
package app.core;

import app.internal.task.PreferenceSource;
import app.log.LogFactory;

/**
 * Loads feedback settings and makes them available in FeedbackDialogs.
 */
public final class FeedbackLoader implements Runnable {
	public static final FeedbackLoader instance = new FeedbackLoader();

	@Override
	public final void run() {
		PreferenceSource e = LogFactory.getRemoteConfig();
		double ratingThreshold = app.core.Settings.getDouble(e,
				"feedback_cutoff", 3.9);
		int minDaysBetween = (int) app.core.Settings.getDouble(e,
				"feedback_period", 3.0);
		int maxTimesToShow = (int) app.core.Settings.getDouble(e,
				"feedback_maxshow", 3.0);
		String title = e.get("feedback_simple_title",
				null);
		String message = e.get("feedback_simple_message",
				null);
		String perc = e.resolve("feedback_simple_percentage");
		double fraction = 0.0;
		// The percentage is used as a 0..1 chance against Math.random(). Missing or unparseable
		// text leaves 0, which disables it. The draw repeats on every run, so enabled can change
		// between runs.
		if (perc != null) {
			try {
				fraction = Double.parseDouble(perc);
			} catch (Exception pe) {
				// Use default
			}
		}
		boolean enabled = Math.random() < fraction;
		String explainMessage = e.get("feedback_text",
				null);
		String thanksMessage = e.get("feedback_after", null);
		FeedbackDialogs.feedbackText = explainMessage;
		FeedbackDialogs.ratingThreshold = ratingThreshold;
		FeedbackDialogs.thanksText = thanksMessage;
		FeedbackDialogs.minDaysBetween = minDaysBetween;
		FeedbackDialogs.maxTimesShown = maxTimesToShow;
		FeedbackDialogs.enabled = enabled;
		FeedbackDialogs.title = title;
		FeedbackDialogs.message = message;
	}

}
