/*
 * Handles a broadcast that wraps an Intent in EXTRA_INTENT. If the app's version code is below the
 * broadcast's min_version, it asks the user to update and opens the store page. Otherwise it
 * starts the wrapped activity. Each of these outcomes is logged to Analytics under the broadcast's
 * label.
 */
package com.zalnonex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcelable;
import android.widget.Toast;

import app.ads.Analytics;
import app.support.AppContext;
import app.support.PackageUtil;

import com.zalnonex.facecam.R;

public class TrackActivityReceiver extends BroadcastReceiver {
	public static final String CLASS_NAME = TrackActivityReceiver.class.getName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Parcelable parcelable = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		if (parcelable == null)
			return;
		if (!(parcelable instanceof Intent)) {
			parcelable.getClass().getName();
			return;
		}
		
		// String.valueOf turns a missing label into the text "null" instead of a null reference.
		String label = String.valueOf(intent.getStringExtra("label"));
		// A missing min_version defaults to 0, so any non-negative version code skips the update
		// path.
		int minVersion = intent.getIntExtra("min_version", 0);
		if (AppContext.getInstance().versionCode < minVersion) {
			Toast.makeText(context, R.string.please_update, Toast.LENGTH_LONG).show();
			PackageUtil.openMarketPage(context, AppContext.getInstance().packageName, "gcm-notification");
			Analytics.logEvent("notification", "googleplay", label, 1L);
			return;
		}

		Intent i = (Intent)parcelable;
		ActivityInfo target = i.resolveActivityInfo(context.getPackageManager(), 0);
		// Only an activity that the PackageManager resolves and that is exported gets started;
		// otherwise the method returns without logging or launching anything.
		if (target == null || !target.exported)
			return;

		Analytics.logEvent("notification", "open", label, 1L);
		
		// Clearing every URI grant flag means the started activity receives no URI read or write
		// permission from this app.
		i.setFlags(i.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
				| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
		// A receiver's Context is not an activity, so NEW_TASK is required to start an activity
		// from it.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
