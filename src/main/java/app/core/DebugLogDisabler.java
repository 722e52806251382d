/*
 * Stops debug logging when the remote config sets disable_debuglog to "1". It clears Log2's
 * started flag and deletes the current and pending log files when they are set.
 */
package app.core;

import app.internal.task.PreferenceSource;
import app.log.LogFactory;

/**
 * Disables debug logging and deletes its files when configured to.
 */
public final class DebugLogDisabler implements Runnable {
	public static final DebugLogDisabler instance = new DebugLogDisabler();

	@Override
	public final void run() {
		PreferenceSource eventLogger = LogFactory.getRemoteConfig();
		if ("1".equals(eventLogger.resolve("disable_debuglog"))) {
			Log2.logStarted = false;
			if (Log2.logFile != null) {
				Log2.logFile.delete();
			}
			if (Log2.pendingLogFile != null) {
				Log2.pendingLogFile.delete();
			}
		}
	}
}
