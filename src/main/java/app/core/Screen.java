/*
 * Provides the base for SDK screens shown inside an activity through a ScreenHost, while
 * ScreenHolder drives their lifecycle. ScreenHolder picks a concrete Screen from the "screen"
 * argument and builds its view. It records the start time or restores it from saved state, and
 * forwards resume, pause and destroy, each with a UI log event. Listeners for the ad ID in the
 * "aid" argument receive CREATED, CREATION_FAILED or DISMISSED. wrapWithFrame is a static helper
 * that gives a screen's view either a colored border frame or rounded corners, plus padding that
 * depends on screen size.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.log.DebugLog;
import app.metrics.EventCategory;
import app.internal.task.SizeLevel;
import app.support.Callback;
import app.support.DensityUtils;
import app.support.DeviceCompat;
import app.support.UiThread;

/**
 * Base class for SDK screens that are shown through a {@link ScreenHost}.
 */
public abstract class Screen {

  /**
   * Called with the new screen only on a first creation, not when it is restored from saved state.
   */
  public static Callback<Screen> createdListener;

  /**
   * Callbacks through which a screen talks to its host.
   */
  public interface ScreenHost {
    Activity getActivity();

    Bundle getArguments();

    boolean isRemoved();

    boolean isAlive();

    boolean isHidden();

    void close();
  }


  /**
   * Subclasses must implement this to create the view.
   */
  public abstract View createView(Bundle arguments, Bundle savedState);

  /**
   * Called from the base constructor before subclass fields are set, so implementations must not
   * depend on their own fields.
   */
  public abstract String getScreenName();

  public void onResume() {
  }

  public void onPause() {
  }

  public void onDestroy() {
  }

  public void onSaveState(Bundle state) {
  }

  public View getOverlayView() {
    return null;
  }

  public boolean isPendingClose() {
    return false;
  }

  public final ScreenHost host;
  public final Context themedContext;
  /**
   * Set by reportDismissed so DISMISSED is dispatched at most once per screen.
   */
  public boolean closed;

  public Screen(ScreenHost host) {
    this.host = host;
    // Themed context for the views of this screen
    Context c = new ContextThemeWrapper(host.getActivity(),
        android.R.style.Theme_DeviceDefault_Light);
    this.themedContext = c;
    Log2.newLogEvent(EventCategory.UI, getScreenName() + "_create").send();
  }

  public static void reportDismissed(Screen screen) {
    // Both pause and destroy call this; the flag stops a second dispatch, and nothing is sent when
    // the host is not alive.
    if (!screen.closed && screen.isVisible()) {
      screen.closed = true;
      ListenerRegistry.dispatch(screen.getAdId(), ListenerRegistry.EventType.DISMISSED);
    }
  }

  public static View wrapWithFrame(View view) {
    // 288 dp minimum width, in pixels for this device.
    view.setMinimumWidth(DensityUtils.dpToPx(288));
    SizeLevel sizeLevel = SettingsStore.getInstance().frameSizeLevel;
    ViewGroup viewGroup = null;
    // With a border level set, the view sits in a frame whose margins equal the stroke width, so
    // content stays inside the stroke. The corner radius is a quarter of that width, e.g. an 8 px
    // border gives 2 px corners.
    if (sizeLevel != null && sizeLevel != SizeLevel.NONE) {
      int color = SettingsStore.getInstance().frameColor;
      int borderWidth = DensityUtils.dpToPx(sizeLevel.pixels);
      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      params.setMargins(borderWidth, borderWidth, borderWidth, borderWidth);
      GradientDrawable drawable = new GradientDrawable();
      drawable.setStroke(borderWidth, color);
      drawable.setCornerRadius(borderWidth / 4f);
      ViewGroup frameContainer = new FrameLayout(view.getContext());
      DeviceCompat.getInstance().setBackground(
          frameContainer, drawable);
      frameContainer.addView(view, params);
      viewGroup = frameContainer;
    }
    if (viewGroup != null) {
      view = viewGroup;
    } else {
      // Make corners a bit rounded
      Drawable background = view.getBackground();
      // For a layered background, only the bottom layer is examined.
      if (background instanceof LayerDrawable) {
        LayerDrawable layers = (LayerDrawable) background;
        if (layers.getNumberOfLayers() > 0) {
          background = layers.getDrawable(0);
        }
      }
      if (background instanceof ColorDrawable) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setColor(((ColorDrawable) background).getColor());
        // A ColorDrawable that was the whole background is replaced outright; otherwise it was the
        // bottom layer.
        if (background == view.getBackground()) {
          DeviceCompat.getInstance().setBackground(
              view, gradient);
        } else {
          // The gradient takes the bottom layer's place, so the layers above it stay.
          LayerDrawable layers = (LayerDrawable) view.getBackground();
          layers.setId(0, android.R.id.background);
          layers.setDrawableByLayerId(android.R.id.background, gradient);
        }
        background = gradient;
      }
      // The gradient, whether it already existed or was just made, gets 2 dp corners; other
      // drawable types are left unchanged.
      if (background instanceof GradientDrawable) {
        ((GradientDrawable) background).setCornerRadius(
            DensityUtils.dpToPx(2));
      }
    }
    // Padding around the screen depends on the screen size
    int pad = UiThread.isLargeScreen(view.getContext()) ?
        32 : view.getContext().getResources().getConfiguration().smallestScreenWidthDp
        >= 360 ? 16 : 8;
    pad = DensityUtils.dpToPx(pad);
    View wrapper = AdPresenter.
        wrapView(view, null);
    wrapper.setPadding(pad, pad, pad, pad);
    return wrapper;
  }


  public Activity getActivity() {
    return host.getActivity();
  }

  public int getAdId() {
    // -1 when the arguments carry no ad ID.
    return host.getArguments().getInt("aid", -1);
  }

  /**
   * Closes the host only when it is not alive; a live host is left open.
   */
  public void closeUnlessShown() {
    if (!host.isAlive()) {
      host.close();
    }
  }

  public boolean isVisible() {
    return host.isAlive();
  }

  public boolean isFinishing() {
    return host.isHidden();
  }

  public boolean onBackPressed() {
    return false;
  }

  public static class ScreenHolder {
    public ScreenHost host;
    public Screen screen;
    public long startTime;

    public View createScreenView(ScreenHost host, Bundle savedState) {
      this.host = host;
      // A disabled SDK yields a blank view and dispatches CREATION_FAILED.
      if (!WebViewSettings.instance.isEnabled()) {
        return createFailedView();
      }
      // A removed host gets a blank view with no event and a null screen, so a later onResume
      // closes the host.
      if (host.isRemoved()) {
        screen = null;
        return new View(this.host.getActivity());
      }
      String screenName = host.getArguments().getString("screen");
      Screen screen = null;
      // An unknown or missing screen name leaves screen null and takes the failed-view path.
      if ("interstitial".equals(screenName)) {
        screen = new InterstitialScreen(host);
      } else if ("offerwall".equals(screenName)) {
        screen = new OfferwallFragment(host);
      } else if ("app_popup".equals(screenName)) {
        screen = new AppPopupScreen(host);
      } else if ("redirect".equals(screenName)) {
        screen = new RedirectScreen(host);
      }
      this.screen = screen;
      if (screen == null) {
        return createFailedView();
      }
      View view = null;
      // An exception from createView is logged and handled like a null view.
      try {
        view = screen.createView(host.getArguments(), savedState);
      } catch (Exception e) {
        DebugLog.log("Creating AppBrainScreen", e);
      }
      if (view == null) {
        return createFailedView();
      }
      // CREATED and the created listener fire only on first creation. A restored screen keeps its
      // original start time, so the back-press window is not restarted.
      if (savedState == null) {
        startTime = SystemClock.elapsedRealtime();
        if (createdListener != null) {
          createdListener.onResult(this.screen);
        }
        ListenerRegistry.dispatch(host.getArguments().getInt("aid", -1),
            ListenerRegistry.EventType.CREATED);
      } else {
        startTime = savedState.getLong("StartTime");
      }
      return view;
    }

    public final View createFailedView() {
      ListenerRegistry.dispatch(host.getArguments().getInt("aid", -1),
          ListenerRegistry.EventType.CREATION_FAILED);
      screen = null;
      return new View(host.getActivity());
    }

    /**
     * A pending-close screen swallows back only within the "bbt" window, which defaults to 3000
     * ms after start.
     */
    public boolean consumesBackPress() {
      // E.g. with startTime 10000 and the default bbt of 3000, back presses are swallowed until
      // 13000 ms; onBackPressed can also consume them at any time.
      return screen != null && (screen.onBackPressed() ||
          screen.isPendingClose() && SystemClock.elapsedRealtime() < startTime +
              SettingsStore.instance.getInt("bbt", 3000));
    }

    public void onResume() {
      // A null screen after a failed or removed creation closes the host; the warning is logged
      // only while the SDK is enabled.
      if (this.screen == null) {
        if (WebViewSettings.instance.isEnabled()) {
          DebugLog.warn("Resume AppBrainScreen without screen set while SDK enabled");
        }
        host.close();
      } else {
        Log2.newLogEvent(EventCategory.UI,
            "resume_" + screen.getScreenName())
            .send();
        screen.onResume();
      }
    }

    public void onDestroy() {
      if (screen != null) {
        reportDismissed(screen);
        Log2.newLogEvent(EventCategory.UI,
            "destroy_" + screen.getScreenName())
            .send();
        screen.onDestroy();
      }
    }

    public void onPause() {
      if (screen != null) {
        // A pause while the host is still alive counts as a dismissal, so destroy later sends
        // nothing.
        reportDismissed(screen);
        Log2.newLogEvent(EventCategory.UI,
            "pause_" + screen.getScreenName())
            .send();
        screen.onPause();
      }
    }
  }
}
