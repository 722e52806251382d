/*
 * Callbacks an activity provides so lifecycle code can register listeners, read and save
 * preferences, forward key presses and pick a notification icon; BaseActivity implements all of
 * them.
 */
package app.support;

import android.content.SharedPreferences;
import android.view.KeyEvent;

/**
 * Methods an Activity implements to work with LifecycleHelper.
 *
 */
public interface HostActivity {

    void addListener(LifecycleHelper.LifecycleListener watched);

    boolean applyPreferenceEdits(SharedPreferences.Editor editor);

    SharedPreferences getPreferences();

    boolean handleKeyDown(int keyCode, KeyEvent event);

    @SuppressWarnings("unused")
    int getNotificationIcon();

    void onPreferencesChanged(SharedPreferences settings);

    void removeListener(LifecycleHelper.LifecycleListener watched);
}
