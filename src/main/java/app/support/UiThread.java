package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

/**
 * Utilities for performing thread-related checks and tasks.
 */
public class UiThread {

    /**
     * The handler is bound to the main looper, so anything posted to it runs on the UI thread
     * whichever thread posts it.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The second argument is ignored by MutableInt, so only the starting value of 1 is stored.
     */
    public static final MutableInt defaultRange = new MutableInt(1, 0xFFFF - 100);

    /**
     * Checks that the calling code is being executed on the UI thread. If not, this is reported.
     */
    public static void assertOnUiThread() {
        if (!isOnUiThread()) {
            app.log.DebugLog.warn("Not on UI thread when expected to!");
        }
    }

    /**
     * Returns true if the passed Activity is destroyed, changing configurations or finishing.
     */
    public static boolean isActivityGone(Activity activity) {
        return activity.isDestroyed()
                || activity.isChangingConfigurations()
                || activity.isFinishing();
    }

    /**
     * Returns true if the current context has a large or extra large screen.
     */
    public static boolean isLargeScreen(Context context) {
        int layout = context.getResources().getConfiguration().screenLayout;
        // The size bits are masked off first because screenLayout also packs other flags, and
        // those would break the equality tests below.
        layout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout == Configuration.SCREENLAYOUT_SIZE_XLARGE
                || layout == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns true if the calling Thread is the main (UI) thread and false otherwise.
     */
    public static boolean isOnUiThread() {
        // This uses identity comparison of loopers; a background thread with no looper gets null
        // here and so reads as not on the UI thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Run the passed Runnable on the UI thread. If we are already on the UI thread,
     * the Runnable is executed immediately and this method returns true. Otherwise,
     * the runnable is posted to the handler and this method returns false.
     */
    public static boolean runOnUiThread(Runnable r) {
        // Running inline keeps ordering with the caller's own work; a posted runnable runs only
        // after the current message finishes.
        if (isOnUiThread()) {
            r.run();
            return true;
        } else {
            handler.post(r);
            return false;
        }
    }

    /**
     * Find the activity wrapped by this context.
     *
     * @param context The context to test
     * @return The Activity, or null if one cannot be found.
     */
    public static Activity findActivity(Context context) {
        Context ctx = context;
        // The loop unwraps nested wrappers until it finds an Activity; a context that is not a
        // ContextWrapper stops the search with null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            } else {
                ctx = ((ContextWrapper)ctx).getBaseContext();
            }
        }
        return null;
    }

}
