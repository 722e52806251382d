/*
 * Base activity that fans lifecycle events out to listeners held in a LifecycleHelper and adds
 * shared app behaviour. Listeners are accepted only between onCreate and onDestroy, and the other
 * lifecycle callbacks call super first and then notify a snapshot of them. onPause saves
 * preference edits. onResume shows an outdated-version notice, reports current preferences and may
 * start a once-a-day update check. onDestroy dismisses tracked dialogs. The options menu gains
 * About and Share entries, which open an about page or a share chooser.
 */
package app.support;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;

import app.log.DebugLog;

import com.zalnonex.facecam.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Compat-library derived Activity that implements HostActivity interface.
 *
 * @see LifecycleHelper
 */
@SuppressWarnings("unused")
public abstract class BaseActivity extends AppCompatActivity implements HostActivity {
    /**
     * Menu ids are taken from DeviceCompat.nextId once, when the class loads, so all activities
     * share them.
     */
    public static final int aboutItemId = DeviceCompat.getInstance().nextId();
    public static final int shareItemId = DeviceCompat.getInstance().nextId();

    /**
     * Holds the active flag, listener list, tracked dialogs and tracker that the callbacks below
     * read and update.
     */
    public final LifecycleHelper<BaseActivity> lifecycle = new LifecycleHelper<>(this);
    public boolean showAbout = true;
    public boolean showShare = true;

    public BaseActivity() {
    }

    @Override
    public void addListener(LifecycleHelper.LifecycleListener watched) {
        LifecycleHelper<BaseActivity> lifecycle = this.lifecycle;
        // Outside the onCreate–onDestroy window active is false, so a listener added then is
        // dropped without notice.
        if (lifecycle.active) {
            lifecycle.listeners.add(watched);
        }
    }

    @Override
    public boolean applyPreferenceEdits(SharedPreferences.Editor editor) {
        // onPause calls editor.apply() only when this returns true; the default makes no edits, so
        // nothing is written.
        return false;
    }

    /**
     * Gives the view the elevation of the action bar and sets the action bar's
     * elevation to 0. Only works if the Activity has an action bar.
     */
    public void matchActionBarElevation(final View top) {
        // The cast assumes the action bar is the concrete WindowDecorActionBar type; any other
        // implementation throws ClassCastException.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            WindowDecorActionBar actionBarImpl = (WindowDecorActionBar) actionBar;
            // The view must read the bar's elevation before the bar is zeroed, or it would copy 0.
            top.setElevation(actionBarImpl.getElevation());
            actionBarImpl.setElevation(0.0F);
        } else {
            throw new IllegalStateException("matchActionBarElevation() only works if the "
                    + "Activity has an ActionBar");
        }
    }

    @Override
    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // onKeyDown routes through handleKeyDown, so overriding this method intercepts keys while
        // the default keeps the framework behaviour.
        return super.onKeyDown(keyCode, event);
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifecycleHelper.LifecycleListener listener : this.lifecycle.snapshotListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleHelper<BaseActivity> lifecycle = this.lifecycle;
        // Set before super.onCreate so addListener calls made during that call are accepted.
        lifecycle.active = true;
        // asyncTaskLoaded is static, so the class lookup runs once per process; a missing class is
        // ignored and the flag is still set.
        if (!LifecycleHelper.asyncTaskLoaded) {
            // load the AsyncTask class once, from the main thread
            try {
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
            }
            LifecycleHelper.asyncTaskLoaded = true;
        }
        // The tracker is created only when trackActivity was set before onCreate.
        if (lifecycle.trackActivity) {
            lifecycle.tracker = new ActivityTracker(lifecycle.host);
        }
        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleHelper<BaseActivity> lifecycle = this.lifecycle;
        lifecycle.active = false;
        // active is cleared and the snapshot is read before the shared list is emptied; the loop
        // then calls onDestroy on that snapshot, and addListener calls made meanwhile are ignored.
        Iterable<LifecycleHelper.LifecycleListener> listeners = lifecycle.snapshotListeners();
        lifecycle.listeners.clear();
        for (LifecycleHelper.LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
        List<WeakReference<Dialog>> dialogs = lifecycle.dialogs;
        if (dialogs != null) {
            // Entries whose dialog has been garbage collected are skipped. Only dialogs still
            // showing are dismissed, and an exception from dismiss is swallowed so the rest are
            // still handled and the list still cleared.
            for (WeakReference<Dialog> reference : dialogs) {
                DialogInterface dialog = reference.get();
                if (dialog == null) {
                    continue;
                }
                boolean showing = true;
                if (dialog instanceof Dialog) {
                    showing = ((Dialog) dialog).isShowing();
                }
                if (showing) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
            lifecycle.dialogs.clear();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onPreferencesChanged(SharedPreferences settings) {
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        super.onPause();
        LifecycleHelper<BaseActivity> lifecycle = this.lifecycle;
        // Edits go to the host's preferences, and the editor is discarded unless
        // applyPreferenceEdits returns true. Preferences are saved before listeners hear onPause.
        SharedPreferences.Editor editor = ((HostActivity) lifecycle.host).getPreferences().edit();
        if (((HostActivity) lifecycle.host).applyPreferenceEdits(editor)) {
            editor.apply();
        }
        for (LifecycleHelper.LifecycleListener listener : lifecycle.snapshotListeners()) {
            listener.onPause();
        }
        LifecycleHelper.sync();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return ((HostActivity) this.lifecycle.host).handleKeyDown(keyCode, event);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Share is added only when About is also shown; both go in group 0 in the secondary
        // category.
        if (this.showAbout) {
            menu.add(0, aboutItemId, Menu.CATEGORY_SECONDARY, R.string.scm_about);
            if (this.showShare) {
                menu.add(0, shareItemId, Menu.CATEGORY_SECONDARY, R.string.scm_share);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (LifecycleHelper.LifecycleListener listener : this.lifecycle.snapshotListeners()) {
            listener.onSaveInstanceState(outState);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == aboutItemId) {
            LifecycleHelper<BaseActivity> lifecycle = this.lifecycle;
            // Any failure while preparing or starting the about page is printed and swallowed, and
            // the item still counts as handled.
            try {
                PackageUtil.getInstalledPackages(300000L);
                AppMeta.installSource.refresh();
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(LifecycleHelper.buildAboutUrl(AppContext.getInstance().appId, null, null)));
                lifecycle.host.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == shareItemId) {
            LifecycleHelper<BaseActivity> lifecycle = this.lifecycle;
            // The share link embeds the app id from AppContext. The message body is the formatted
            // text, extraEmailLine and the link, separated by blank lines, and is sent as
            // text/plain through a chooser.
            String url = "https://www.apps.example/app/" + AppContext.getInstance().appId + "?t=em";
            String label = PackageUtil.getPackageManager()
                    .getApplicationLabel(lifecycle.host.getApplicationInfo()).toString();
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.SUBJECT",
                    lifecycle.host.getString(R.string.scm_app_for_android, label));
            intent.putExtra("android.intent.extra.TEXT",
                    lifecycle.host.getString(R.string.scm_really_cool, label) + "\n"
                            + LifecycleHelper.extraEmailLine + "\n\n" + url + "\n\n");
            intent.setType("text/plain");
            lifecycle.host.startActivity(Intent.createChooser(intent,
                    lifecycle.host.getString(R.string.scm_send_friend) + ":"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        LifecycleHelper<BaseActivity> lifecycle = this.lifecycle;
        // outdatedShown is static, so the notice appears at most once per process. It is set only
        // after showMessage returns, so a failed attempt retries on the next resume.
        if (!LifecycleHelper.outdatedShown) {
            SharedPreferences preferences = ((HostActivity) lifecycle.host).getPreferences();
            if (preferences.contains("minver")) {
                try {
                    int versionCode = PackageUtil.getPackageManager()
                            .getPackageInfo(lifecycle.host.getPackageName(), 0).versionCode;
                    // minver is stored as a string. Example: installed versionCode 41 with minver
                    // "42" shows the notice; with "41" it does not.
                    if (versionCode < Integer.parseInt(preferences.getString("minver", "0"))) {
                        try {
                            lifecycle.showMessage("This app is outdated. Please update to the latest version.");
                            LifecycleHelper.outdatedShown = true;
                        } catch (Exception e) {
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    DebugLog.log("Problem determining versionInt", e);
                }
            }
        }
        HostActivity host = (HostActivity) lifecycle.host;
        // The host receives its current preferences on every resume, before listeners get
        // onResume.
        host.onPreferencesChanged(host.getPreferences());
        for (LifecycleHelper.LifecycleListener listener : lifecycle.snapshotListeners()) {
            listener.onResume();
        }
        UpdateChecker checker = new UpdateChecker(lifecycle.host);
        boolean startCheck = false;
        // checkInProgress is read and set under the lock, so two activities resuming together start
        // only one check.
        UpdateChecker.lock.lock();
        try {
            Context context = checker.context;
            boolean due;
            if (!UpdateChecker.checkInProgress) {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Missing timestamps read as 0, so an app that has never checked is due at once.
                long lastUpdateCheck = defaultSharedPreferences.getLong("lastUpdateCheck", 0L);
                long lastFailedCheck = defaultSharedPreferences.getLong("lastFailedCheck", 0L);
                long now = System.currentTimeMillis();
                // at most one check a day, and none within ten minutes of a failed one
                due = lastUpdateCheck < now - 86400000L && lastFailedCheck < now - 600000L;
            } else {
                due = false;
            }
            // Example: a last success 25 hours ago and a last failure 2 hours ago make the check
            // due; a success 3 hours ago or a failure 5 minutes ago do not. Setting
            // checkInProgress here, inside the lock, is what makes a second resuming activity see
            // the check as taken.
            if (due) {
                UpdateChecker.checkInProgress = true;
                startCheck = true;
            }
        } finally {
            UpdateChecker.lock.unlock();
        }
        // The task is queued after the lock is released, so runWhenReady is never called while the
        // lock is held.
        if (startCheck) {
            AppPrefs.instance.runWhenReady(new UpdateCheckTask(checker));
        }
        LifecycleHelper.sync();
    }

    /** {@inheritDoc} */
    @Override
    public void onStart() {
        super.onStart();
        for (LifecycleHelper.LifecycleListener listener : this.lifecycle.snapshotListeners()) {
            listener.onStart();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStop() {
        super.onStop();
        for (LifecycleHelper.LifecycleListener listener : this.lifecycle.snapshotListeners()) {
            listener.onStop();
        }
    }

    @Override
    public void removeListener(LifecycleHelper.LifecycleListener listener) {
        // Removal is not gated on active, unlike addListener.
        this.lifecycle.listeners.remove(listener);
    }

    @Override
    public int getNotificationIcon() {
        // The default notification icon is the platform's error icon; subclasses can override it.
        return android.R.drawable.stat_notify_error;
    }

}
