package app.core;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appbrain.AppBrainActivity;

import app.support.UiThread;

/**
 * Hosts its Screen inside a translucent, untitled dialog; lifecycle calls are forwarded to the
 * holder so the screen pauses, resumes and saves with the fragment.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AdDialogFragment extends DialogFragment implements Screen.ScreenHost {
  public final Screen.ScreenHolder dialogState = new Screen.ScreenHolder();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return Screen.wrapWithFrame(dialogState.createScreenView(this, savedInstanceState));
  }

  @Override
  public void onDestroy() {
    dialogState.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onPause() {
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
        // While the screen reports itself resumable, the back key is swallowed and the dialog
        // stays open.
        if (!dialogState.isResumable()) {
          super.onBackPressed();
        }
      }
    };
    NetworkState.applyWindowFlags(dialog);
    return dialog;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The start time is saved even when no screen exists yet.
    outState.putLong("StartTime", dialogState.startTime);
    Screen screen = dialogState.screen;
    if (screen != null) {
      screen.saveState(outState);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStop() {
    Screen screen = dialogState.screen;
    if (screen != null) {
      Screen.stop(screen);
    }
    super.onStop();
  }

  @Override
  public boolean isAlive() {
    return !isAdded();
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  public boolean isRemoved() {
    // When the activity is gone, the arguments are handed to AppBrainActivity before the screen is
    // reported as removed.
    if (UiThread.isActivityGone(getActivity())) {
      AppBrainActivity.d(getActivity(), getArguments());
      return true;
    }
    return false;
  }

  @Override
  public void close() {
    dismissAllowingStateLoss();
  }

  @Override
  public Context getContext() {
    return getActivity();
  }
}
