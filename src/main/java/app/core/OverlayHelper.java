/*
 * Shows the overlay stored as JSON under the "overlay" key of the default shared preferences. It
 * runs only while overlays are enabled and the activity is not an instant app.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.support.DeviceCompat;
import app.log.DebugLog;

import org.json.JSONObject;

public class OverlayHelper {
	/**
	 * Whether to show overlays.
	 */
	public static boolean enabled = true;

	public static void showOverlay(Activity activity) {
		if (!OverlayHelper.enabled
				|| DeviceCompat.getInstance().isInstantApp(activity)) {
			return;
		}
		// Load the overlay from JSON and show it if allowed.
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		String json = prefs.getString("overlay", null);
		try {
			// Shows only when the JSON has a url and DebugLog allows the id; a missing id reads as
			// -1. One OverlayCallback on the application context is created lazily and reused for
			// all activities.
			if (json != null) {
				JSONObject jsonObj = new JSONObject(json);
				String url = jsonObj.optString("url", null);
				int id = jsonObj.optInt("id", -1);
				if (url != null && DebugLog.canShowOverlay(activity, id)) {
					if (DebugLog.overlayListener == null) {
						Context context = activity
								.getApplicationContext();
						DebugLog.overlayListener = new OverlayCallback("SCMOverlay",
								context);
					}
					DebugLog.showOverlay(activity, url, id,
							DebugLog.overlayListener);
				}
			}
		} catch (Exception e) {
			// Malformed JSON or any failure while showing is logged, not thrown.
			DebugLog.logError("showoverlay", e);
		}
	}
}
