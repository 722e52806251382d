package app.core;

import android.os.Bundle;
import android.view.View;

/**
 * A popup for a single app: the same framed card as the interstitial, for the app named in the
 * arguments.
 */
public class AppPopupScreen extends Screen {
  public AppPopupScreen(ScreenHost host) {
    super(host);
  }

  @Override
  public View createView(Bundle arguments, Bundle savedState) {
    // The same card as the interstitial, with a heading of its own.
    return InterstitialScreen.offerCard(this, arguments, "An app you may like");
  }

  @Override
  public String getScreenName() {
    return "app_popup";
  }
}
