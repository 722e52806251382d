package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the target "url" from the arguments in another app and closes; without a url, or when
 * nothing opens it, there is no view.
 */
public class RedirectScreen extends Screen {
  public RedirectScreen(ScreenHost host) {
    super(host);
  }

  @Override
  public View createView(Bundle arguments, Bundle savedState) {
    String url = arguments.getString("url");
    if (url == null) {
      return null;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // The target opens in a task of its own.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      getActivity().startActivity(intent);
    } catch (RuntimeException e) {
      // When no app takes the url, nothing is shown and the screen is not closed.
      return null;
    }
    // Closes only after a successful start; the blank view stands in until the screen goes.
    host.close();
    return new View(themedContext);
  }

  @Override
  public String getScreenName() {
    return "redirect";
  }
}
