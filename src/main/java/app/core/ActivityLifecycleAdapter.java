/*
 * Forwards Android activity lifecycle events to the listeners an ActivityLifecycleHub keeps for
 * each activity. Resume and pause are passed on to every listener registered for that activity.
 * Destruction removes the activity's whole set from the hub and then tells each former listener.
 * Creation, start, stop and state saving are ignored.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.core.ActivityLifecycleHub.ActivityListener;

import java.util.Set;

public class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {

  public final ActivityLifecycleHub registry;

  public ActivityLifecycleAdapter(ActivityLifecycleHub registry) {
    this.registry = registry;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // Iterates the copy that listenersFor returns, so a listener may unregister itself during the
    // callback without breaking the loop. An activity with no set yields an empty list.
    for (ActivityListener l : ActivityLifecycleHub.listenersFor(registry, activity)) {
      l.onResume();
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    for (ActivityListener l : ActivityLifecycleHub.listenersFor(registry, activity)) {
      l.onPause();
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Removing before notifying means the listeners called here are no longer in the hub. A second
    // destroy for the same activity finds null and does nothing.
    Set<ActivityListener> listeners = registry.activityListeners.remove(activity);
    if (listeners != null) {
      for (ActivityListener l : listeners) {
        l.onDestroy();
      }
    }
  }
}
