/*
 * Keeps, per activity, the set of listeners that want resume, pause and destroy callbacks. The
 * first register call with a non-null activity creates the single shared hub and hooks an
 * ActivityLifecycleAdapter into the application; that adapter then reads and prunes this map, and
 * later calls only add to it. Activities are held as weak keys, so an activity that is collected
 * without a destroy callback drops out along with its listeners.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class ActivityLifecycleHub {
  /**
   * Keyed weakly by activity. Each value is a HashSet, so registering the same listener twice for
   * one activity keeps one entry.
   */
  public WeakHashMap<Activity, Set<ActivityListener>> activityListeners = new WeakHashMap<>();

  /**
   * Null until the first register with a non-null activity; unregister does nothing while it is
   * null.
   */
  public static ActivityLifecycleHub instance;

  public interface ActivityListener {
    void onResume();

    void onPause();

    void onDestroy();
  }

  public static Iterable<ActivityListener> listenersFor(
      ActivityLifecycleHub activityLifecycleHub, Activity activity) {
    Set<ActivityListener> listeners = activityLifecycleHub.activityListeners.get(activity);
    // Returns a copy so callers can iterate while listeners are added or removed.
    return listeners == null ? Collections.<ActivityListener>emptyList() :
        new ArrayList<>(listeners);
  }

  /**
   * Returns the listener it was given in every case, so a caller can register it and keep the
   * reference in one expression.
   */
  public static ActivityListener register(Activity activity, ActivityListener listener) {
    if (activity == null) {
      Log.w("AppBrain", "Activity not found from Context, couldn't register lifecycle "
          + "listener. Mediated ads may not work optimally.");
      return listener;
    }

    // The callbacks are installed once, on the application of whichever activity registers first.
    if (instance == null) {
      instance = new ActivityLifecycleHub();
      Application application = activity.getApplication();
      application.registerActivityLifecycleCallbacks(
          new ActivityLifecycleAdapter(instance));
    }

    ActivityLifecycleHub localActivityLifecycleHub = instance;
    // Already-destroyed activities are skipped, since no destroy callback would come to clear
    // their entry.
    if (!activity.isDestroyed()) {
      Set<ActivityListener> set = localActivityLifecycleHub.activityListeners.get(activity);
      if (set == null) {
        localActivityLifecycleHub.activityListeners.put(activity,
            set = new HashSet<ActivityListener>());
      }
      set.add(listener);
    }
    return listener;
  }

  public static void unregister(ActivityListener listener) {
    ActivityLifecycleHub hub = instance;
    if (hub == null) {
      return;
    }

    // Scans every activity's set, because the listener is not stored with the activity it was
    // registered for. Sets left empty stay in the map.
    for (Set<ActivityListener> s : hub.activityListeners.values()) {
      s.remove(listener);
    }
  }
}
