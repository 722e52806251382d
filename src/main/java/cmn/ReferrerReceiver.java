/*
 * Keeps the referrer string from a received broadcast in the default shared preferences, storing
 * only the first one received. An optional callback runs each time a referrer is stored through
 * setReferrer.
 */
package cmn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.log.DebugLog;

import app.support.AppPrefs;

public class ReferrerReceiver extends BroadcastReceiver {

    private static Runnable onReceived = null;

    public static void setOnReceivedRunnable(Runnable onReceivedNotification) {
        // A second call logs a warning through DebugLog.warn. The assignment below still follows it.
        if (!(onReceived == null)) DebugLog.warn("onReceived can only be set once");
        onReceived = onReceivedNotification;
    }

    private static final String REF_KEY = "cmn.refkey";

    public static String retrieve() {
        Context context = DebugLog.getContext();
        // Returns null until a referrer has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(REF_KEY, null);
    }

    public static void setReferrer(String referrer) {
        Context context = DebugLog.getContext();
        // The callback runs only after the value is committed, so it can read the value back
        // through retrieve.
        AppPrefs.commitEditor(PreferenceManager.getDefaultSharedPreferences(context).edit().putString(REF_KEY, referrer));
        if (onReceived != null) onReceived.run();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");

        if (referrer != null) {
            // A stored referrer is never replaced here, though setReferrer itself overwrites.
            if (retrieve() == null) {
                setReferrer(referrer);
            }
        }
    }

}
