package app.core;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.SkipReason;
import app.support.Callback;
import app.support.DensityUtils;

/**
 * The built-in interstitial: a framed card with an offer ("title", and the "url" its button opens)
 * and a close button. The offer is fetched from the ad server before the screen is shown.
 */
public class InterstitialScreen extends Screen {
  public InterstitialScreen(ScreenHost host) {
    super(host);
  }

  @Override
  public View createView(Bundle arguments, Bundle savedState) {
    // Gives null when the arguments hold no offer.
    return offerCard(this, arguments, "Apps you may like");
  }

  @Override
  public String getScreenName() {
    return "interstitial";
  }

  /**
   * The card both offer screens show, in a frame; the offer button is left out when there is no
   * url. Without an offer in the arguments (the ad server gave none) there is no view, so the
   * screen fails.
   */
  public static View offerCard(final Screen screen, final Bundle arguments, final String defaultTitle) {
    // Only the title is checked: a title without a url still shows, with just the Close button.
    if (arguments.getString("title") == null) {
      return null;
    }
    final FrameLayout frame = new FrameLayout(screen.themedContext);
    frame.addView(card(screen, arguments, defaultTitle));
    return frame;
  }

  /** Fetches an offer from the ad server into the arguments ("title", "url"), then runs next. */
  public static void fetchOffer(final Bundle arguments, final Runnable next) {
    // A missing "src" is passed on as -1.
    AdFetcher.instance.fetchAd(SkipReason.forNumber(arguments.getInt("src", -1)), null, null,
        new Callback<AdFetcher.AdResult>() {
          @Override
          public void onResult(AdFetcher.AdResult result) {
            // No result gives -1 and no offer. next still runs, and offerCard then gives no view.
            int index = result == null ? -1 : result.selectWeightedIndex();
            // The index is checked against labels before use. urls may be shorter, which leaves a
            // title without a url.
            if (index >= 0 && index < result.response.labels.size()) {
              arguments.putString("title", result.response.labels.get(index));
              if (index < result.response.urls.size()) {
                arguments.putString("url", result.response.urls.get(index));
              }
            }
            // Runs whether or not an offer was found.
            next.run();
          }
        });
  }

  public static View card(final Screen screen, Bundle arguments, String defaultTitle) {
    int pad = DensityUtils.dpToPx(16);
    LinearLayout card = new LinearLayout(screen.themedContext);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setGravity(Gravity.CENTER_HORIZONTAL);
    card.setBackgroundColor(Color.WHITE);
    card.setPadding(pad, pad, pad, pad);

    TextView title = new TextView(screen.themedContext);
    String text = arguments.getString("title");
    // offerCard already needs a title, so defaultTitle is reached only when card is called
    // directly.
    title.setText(text != null ? text : defaultTitle);
    title.setTextSize(20);
    title.setTextColor(Color.DKGRAY);
    title.setGravity(Gravity.CENTER);
    card.addView(title);

    final String url = arguments.getString("url");
    if (url != null) {
      Button open = new Button(screen.themedContext);
      open.setText("Open");
      open.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The click is reported before the link opens, even if no app can open it.
          ListenerRegistry.dispatch(screen.getAdId(), ListenerRegistry.EventType.AD_CLICKED);
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          try {
            screen.getActivity().startActivity(intent);
          } catch (RuntimeException e) {
            // Nothing can open it; the screen just closes.
          }
          // The screen closes whether or not the link opened.
          screen.host.close();
        }
      });
      card.addView(open);
    }

    Button close = new Button(screen.themedContext);
    close.setText("Close");
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        screen.host.close();
      }
    });
    card.addView(close);
    return card;
  }
}
