/*
 * Each run calls refresh on the UrlFileCache supplied at construction, so the runnable can be
 * posted repeatedly.
 */
package app.core;

/**
 * Refreshes the given {@link UrlFileCache}.
 */
public class ShowAdRunnable implements Runnable {
  final public UrlFileCache adView;

  public ShowAdRunnable(InterstitialSession.Holder holder, UrlFileCache adView) {
    this.adView = adView;
  }

  @Override
  public void run() {
    adView.refresh();
  }
}
