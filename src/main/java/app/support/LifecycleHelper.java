package app.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lifecycle plumbing of a host activity: the listeners that hear its callbacks.
 */
public class LifecycleHelper<T extends Activity> {
    /** A line that the app adds to what it shares. */
    public static String extraEmailLine;

    /** Hears the lifecycle callbacks of a host activity. */
    public interface LifecycleListener {
        void onStart();

        void onStop();

        void onPause();

        void onResume();

        void onDestroy();

        void onSaveInstanceState(Bundle outState);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** A listener that does nothing, to override in part. */
    public static class LifecycleAdapter implements LifecycleListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }

    /**
     * Address of an app's page on our site (the setting "aboutserver" points it elsewhere); the
     * share link uses the same form.
     */
    public static final UrlConfig APP_PAGE_URL;

    static {
        // One host only; with a comma-separated list UrlConfig would use just the first.
        UrlConfig.Builder builder = UrlConfig.builder("https://www.apps.example");
        builder.urlKey = "aboutserver";
        builder.defaultSuffix = "/app/";
        // build() copies the builder, so later changes to it don't reach APP_PAGE_URL.
        APP_PAGE_URL = builder.build();
    }
    /** Loaded once per process by the first host's onCreate. */
    public static boolean asyncTaskLoaded;
    /** The "outdated" message is shown at most once per process. */
    public static boolean outdatedShown;

    public final T host;
    /** True from the host's onCreate to its onDestroy; listeners are kept only then. */
    public boolean active;
    /**
     * In order of adding. Iterate snapshotListeners() when a listener may remove itself during the
     * call.
     */
    public final Collection<LifecycleListener> listeners = new ArrayList<>();
    /** A host is tracked (it gets a tracker in onCreate) unless it turns this off before. */
    public boolean trackActivity = true;
    public ActivityTracker tracker;
    /** Dialogs shown for the host, dismissed when it is destroyed. */
    public List<WeakReference<Dialog>> dialogs;

    public LifecycleHelper(T host) {
        this.host = host;
    }

    /** A copy of the listeners, so one may remove itself while they are called. */
    public Iterable<LifecycleListener> snapshotListeners() {
        // A new copy on each call; a listener added during a round is first heard at the next
        // callback.
        return new ArrayList<>(listeners);
    }

    /** Shows a message with an OK button over the host; it is dismissed with the host. */
    public void showMessage(String message) {
        // The OK button has no listener, so it only dismisses the dialog.
        Dialog dialog = new AlertDialog.Builder(host)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Made on first use; dialogs stays null for a host that never shows a message.
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }
        // Held weakly, so this list does not keep a dismissed dialog alive.
        dialogs.add(new WeakReference<>(dialog));
        dialog.show();
    }

    /** Writes the web cookies out when a host pauses or resumes, so pages see them next time. */
    public static void sync() {
        // Writes the cookies held in memory to storage now, not at the next periodic write.
        CookieManager.getInstance().flush();
    }

    /**
     * The app's page on our site, with an optional tracking tag ("t", as the share link has) and
     * referrer ("ref").
     */
    public static String buildAboutUrl(String appId, String tag, String referrer) {
        StringBuilder url = new StringBuilder(APP_PAGE_URL.toString()).append(appId);
        // The first parameter takes '?' and any later one '&'.
        char separator = '?';
        if (tag != null) {
            url.append(separator).append("t=").append(Uri.encode(tag));
            separator = '&';
        }
        if (referrer != null) {
            url.append(separator).append("ref=").append(Uri.encode(referrer));
        }
        return url.toString();
    }
}
