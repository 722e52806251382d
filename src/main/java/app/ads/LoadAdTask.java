/*
 * Background task that asks a provider for an ad view for an SCMView, then on completion attaches
 * it to that view and schedules the next refresh. The result is applied only if this task is still
 * the view's current loadTask, so a task that has been replaced is discarded.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import app.support.BackgroundTask;
import app.support.CrashReporter;

import vw.SCMView;

/**
 * Task to load a certain ad.
 */
public class LoadAdTask extends BackgroundTask<Void, Void, SCMView.Holder> {
  public final SCMView view;
  public final AdProvider provider;
  public final AdProvider.AdSize size;

  public LoadAdTask(SCMView view, AdProvider provider, AdProvider.AdSize size) {
    this.view = view;
    this.provider = provider;
    this.size = size;
  }

  @Override
  public SCMView.Holder doInBackground(Void... params) {
    // Passes a null refresh callback; refreshing is driven by the delayed post in onPostExecute.
    return provider.createView(view.getContext(), size, null);
  }

  @Override
  public void onPostExecute(SCMView.Holder result) {
    // A task that is no longer the view's loadTask does nothing here, not even schedule a refresh.
    if (this == view.loadTask) {
      view.loadTask = null;
      View adContentView;
      // getView may build the ad view at this point, as the holders in ProviderFactory do, so
      // exceptions are logged and treated as no ad.
      try {
        adContentView = result == null ? null : result.getView();
      } catch (Exception e) {
        CrashReporter.logException(e, "Exception in creating ad.");
        adContentView = null;
      }
      if (adContentView != null) {
        view.holder = result;
        view.addView(adContentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
      }
      // Runs whether or not an ad was added, so a failed load is tried again after
      // settings.timeoutMillis.
      view.postDelayed(view.refreshRunnable, view.settings.timeoutMillis);
    }
  }
}
