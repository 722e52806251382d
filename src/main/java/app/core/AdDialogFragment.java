/*
 * Hosts an ad screen inside a translucent, title-less dialog fragment and relays the fragment's
 * lifecycle to a shared ScreenHolder. The static helpers build an argument Bundle holding the
 * screen kind, the serialized options and a registered listener id under "aid". Some screens first
 * wait for an offer fetch. A new fragment is then added under the tag "ad_screen" with a commit
 * that tolerates state loss, after which onCreateView asks the holder to build the screen view. If
 * the activity is null or finishing when showing, the listener gets CREATION_FAILED and no
 * fragment is added.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appbrain.AppBrainActivity;

import app.catalog.SkipReason;
import app.internal.task.InterstitialListener;
import app.support.UiThread;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AdDialogFragment extends DialogFragment implements Screen.ScreenHost {
  /**
   * Holds the current Screen and its start time; onSaveInstanceState stores startTime under
   * "StartTime", and the other overrides forward their lifecycle calls here.
   */
  public final Screen.ScreenHolder dialogState = new Screen.ScreenHolder();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The holder builds the screen view from the saved state, and the view is wrapped in a frame
    // before it becomes the dialog content.
    return Screen.wrapWithFrame(dialogState.createScreenView(this, savedInstanceState));
  }

  @Override
  public void onDestroy() {
    dialogState.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    // The screen pauses before the fragment does, and resumes only after the fragment has resumed,
    // so it is active only inside the fragment's own resumed span.
    dialogState.onPause();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    dialogState.onResume();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Dialog dialog = getDialog();
    Screen screen = dialogState.screen;
    // After a configuration change the current screen's overlay view is wrapped again and set as
    // the dialog content; nothing happens if there is no dialog yet, no screen, or no overlay
    // view.
    View view = screen == null ? null : screen.getOverlayView();
    if (dialog != null && view != null) {
      dialog.setContentView(Screen.wrapWithFrame(view));
    }
  }


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar) {
      @Override
      public void onBackPressed() {
        // While the screen consumes the back press, it is not passed on and the dialog
        // stays open.
        if (!dialogState.consumesBackPress()) {
          super.onBackPressed();
        }
      }
    };
    AdPresenter.applyWindowFlags(dialog);
    return dialog;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The start time and the screen's own state go into the same Bundle, which comes back as
    // savedInstanceState in onCreateView.
    outState.putLong("StartTime", dialogState.startTime);
    Screen screen = dialogState.screen;
    if (screen != null) {
      screen.onSaveState(outState);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStop() {
    Screen screen = dialogState.screen;
    if (screen != null) {
      // Each stop while a screen exists reports that screen as dismissed.
      Screen.reportDismissed(screen);
    }
    super.onStop();
  }

  @Override
  public boolean isAlive() {
    return !isAdded();
  }

  @Override
  public boolean isRemoved() {
    // When the host activity is gone, the activity and this fragment's arguments are passed to the
    // static d call, and the fragment counts as removed.
    if (UiThread.isActivityGone(getActivity())) {
      AppBrainActivity.d(getActivity(), getArguments());
      return true;
    }
    return false;
  }

  @Override
  public void close() {
    // Dismissal tolerates state loss, so close still works after the activity has saved its state.
    dismissAllowingStateLoss();
  }

  @Override
  public Context getContext() {
    // The host activity serves as the context; it is null while the fragment is not attached.
    return getActivity();
  }

  /** An offer wall to show, with the listener told about it. */
  public static class Request {
    public final InterstitialOptions options;
    public final SkipReason source;
    public InterstitialListener listener;

    public Request(InterstitialOptions options, SkipReason source) {
      this.options = options;
      this.source = source;
    }
  }

  public static void showRequest(Activity activity, Request request) {
    // Offer-wall requests go straight to show without an offer fetch; "src" is stored only when a
    // source is set.
    Bundle arguments = newArguments("offerwall", request.options, request.listener);
    if (request.source != null) {
      arguments.putInt("src", request.source.getNumber());
    }
    show(activity, arguments);
  }

  /** The built-in interstitial; the source, when known, goes with it. */
  public static void showDefault(Activity activity, boolean fullscreen, InterstitialOptions options,
      InterstitialListener listener, SkipReason source) {
    Bundle arguments = newArguments("interstitial", options, listener);
    if (source != null) {
      arguments.putInt("src", source.getNumber());
    }
    // Unlike showRequest, this path also stores the fullscreen flag and waits for an offer fetch
    // before the fragment is added.
    arguments.putBoolean("fullscreen", fullscreen);
    showWithOffer(activity, arguments);
  }

  /** A popup for a single app. */
  public static void showSingleApp(Activity activity, boolean fullscreen, InterstitialOptions options,
      InterstitialListener listener) {
    Bundle arguments = newArguments("app_popup", options, listener);
    arguments.putBoolean("fullscreen", fullscreen);
    showWithOffer(activity, arguments);
  }

  /** The offer screens come with the ad server's offer; without one their screen fails. */
  public static void showWithOffer(final Activity activity, final Bundle arguments) {
    // The same arguments Bundle goes to fetchOffer and then to show, but only once the callback
    // runs.
    InterstitialScreen.fetchOffer(arguments, new Runnable() {
      @Override
      public void run() {
        show(activity, arguments);
      }
    });
  }

  /** The screen's arguments; the listener is registered and its id passed as "aid". */
  public static Bundle newArguments(String screen, InterstitialOptions options,
      InterstitialListener listener) {
    Bundle arguments = new Bundle();
    arguments.putString("screen", screen);
    arguments.putSerializable("intlop", options);
    // Only the integer id travels in the Bundle; later events reach the listener through
    // ListenerRegistry.dispatch with that id, as show does below.
    arguments.putInt("aid", ListenerRegistry.register(listener));
    return arguments;
  }

  /** Shows the screen in an ad dialog; a gone activity fails the show. */
  public static void show(Activity activity, Bundle arguments) {
    if (activity == null || activity.isFinishing()) {
      // A Bundle without "aid" dispatches to id -1.
      ListenerRegistry.dispatch(arguments.getInt("aid", -1),
          ListenerRegistry.EventType.CREATION_FAILED);
      return;
    }
    AdDialogFragment fragment = new AdDialogFragment();
    fragment.setArguments(arguments);
    FragmentManager manager = activity.getFragmentManager();
    // The fragment is added without a container view, so it appears only as its dialog; the commit
    // goes through even after the activity has saved its state.
    manager.beginTransaction().add(fragment, "ad_screen").commitAllowingStateLoss();
  }
}
