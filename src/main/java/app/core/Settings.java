/*
 * Holds a global enabled flag, a lenient number reader for remote config values, and a lifecycle
 * hook for overlays. LifecycleCallbacks shows the overlay and alerts on resume and registers with
 * UpdateChecker, leaving on pause. Its run() posts the overlay check onto the activity's UI
 * thread.
 */
package app.core;

import android.app.Activity;

import app.internal.task.PreferenceSource;
import app.support.LifecycleHelper;
import app.support.UpdateChecker;

import java.util.concurrent.locks.ReentrantLock;

public class Settings {
	/**
	 * Calls the overlay subsystem when needed.
	 *
	 */
	public static class LifecycleCallbacks extends LifecycleHelper.LifecycleAdapter implements
			Runnable {
		public Activity activity;

		public LifecycleCallbacks(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onPause() {
			ReentrantLock lock = UpdateChecker.lock;
			lock.lock();
			// UpdateChecker.lock is held around the removal from the shared listener list.
			try {
				UpdateChecker.listeners.remove(this);
			} finally {
				lock.unlock();
			}
		}

		@Override
		public void onResume() {
			OverlayHelper.showOverlay(activity);
			AlertManager.show(activity);
			UpdateChecker.register(this);
		}

		@Override
		public void run() {
			activity.runOnUiThread(new OverlayShowRunnable(this));
		}
	}

	public static volatile boolean enabled = true;

	public static double getDouble(PreferenceSource preferenceContainer,
			String key, double defaultValue) {

		// Returns the default when the key is missing or its text does not parse; for example,
		// "abc" gives defaultValue.
		String value = preferenceContainer.resolve(key);
		if (value != null) {
			try {
				return Double.parseDouble(value);
			} catch (Exception e) {
				// Ignore
			}
		}
		return defaultValue;
	}
}
