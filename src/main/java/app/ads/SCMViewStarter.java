/*
 * Restarts an SCMView's ad cycle by clearing the view and then refreshing it, in that order.
 */
package app.ads;

import vw.SCMView;

public final class SCMViewStarter implements Runnable {
  public final SCMView view;

  /**
   * Create a new object.
   */
  public SCMViewStarter(SCMView view) {
    this.view = view;
  }

  @Override
  public final void run() {
    view.clear();
    view.refresh();
  }
}
