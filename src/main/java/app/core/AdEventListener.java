package app.core;

import app.core.OfferWallListener;

/*
 * Forwards offer wall events to an InterstitialSession.
 */
public class AdEventListener implements OfferWallListener {
  final public InterstitialSession owner;

  public AdEventListener(InterstitialSession owner) {
    this.owner = owner;
  }

  /**
   * Notify the clients that the ad has been clicked.
   */
  @Override
  public void onAdClicked() {
    ListenerRegistry.dispatch(owner.getId(), ListenerRegistry.EventType.AD_CLICKED);
  }

  @Override
  public void onClosed() {
    // Closing is handed to the session, which decides what happens on close.
    owner.close();
  }

  @Override
  public void onShowRequested() {
    // The static entry point receives the session that should be shown.
    InterstitialSession.showRequested(owner);
  }
}
