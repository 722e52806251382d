/*
 * A Runnable carrying an activity's onCreate arguments; when run, it calls onFreshCreate on the
 * monitor only for a fresh start with no saved state.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

public class OnCreateTask implements Runnable {
   public final ActivityMonitor presenter;
   public final Activity activity;
   public final Bundle savedState;

   @Override
   public void run() {
      ActivityMonitor presenter = this.presenter;
      Activity activity = this.activity;
      Bundle savedState = this.savedState;
      String message = "onCreate: " + activity + ", " + savedState;
      // A non-null bundle means the activity is being recreated from saved state, and that case is
      // skipped.
      if (savedState == null) {
         presenter.onFreshCreate();
      }
   }

   public OnCreateTask(ActivityMonitor presenter, Activity activity, Bundle savedState) {
      this.presenter = presenter;
      this.activity = activity;
      this.savedState = savedState;
   }
}
