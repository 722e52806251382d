package app.support;

import android.app.Activity;

/**
 * Follows a host activity for the app's ad timing: it keeps when a tracked activity last came to
 * the front, which the interstitial pause is measured against.
 */
public class ActivityTracker extends LifecycleHelper.LifecycleAdapter {
    /** When a tracked activity last resumed, in ms; 0 before any did. */
    public static long lastResumeMillis;

    public final Activity activity;

    /** Made in the host's onCreate, where its listeners are already kept. */
    public ActivityTracker(Activity activity) {
        this.activity = activity;
        ((HostActivity) activity).addListener(this);
    }

    @Override
    public void onResume() {
        // Wall-clock time of the latest resume of any tracked host in the process. Changing the
        // device clock therefore also moves the interstitial pause.
        lastResumeMillis = System.currentTimeMillis();
    }
}
