package app.core;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.log.DebugLog;
import app.support.AppPrefs;

import java.util.Collection;
import java.util.Collections;

/**
 * Helpers through which the SDK presents ads.
 */
public class AdPresenter {
    /** The SDK's stored state is loaded, so it can track and send what it shows. */
    public static boolean isReady() {
        // Any other state means the stored settings are not loaded yet.
        return AppPrefs.instance.initState == AppPrefs.InitState.INITIALIZED;
    }

    /** Mediation names that may be sent to the server; none are singled out. */
    public static final Collection<String> ALLOWED_NAMES = Collections.emptyList();

    /** Whether a class of that name is in the app, e.g. to recognise a game engine. */
    public static boolean isClassAvailable(String className) {
        try {
            // forName also initialises the class, so its static initialisers run.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * The chance that an interstitial without a fixed layout is shown as the full offer wall rather
     * than the interstitial screen; the server may raise it with "intowsam".
     */
    public static double defaultSampleRate() {
        // The default of 0.0 means the offer wall is never chosen unless the server sets a rate.
        return SettingsStore.instance.getDouble("intowsam", 0.0);
    }

    /** Centres the view in a frame that fills its parent; the params default to wrap content. */
    public static View wrapView(View view, FrameLayout.LayoutParams params) {
        FrameLayout frame = new FrameLayout(view.getContext());
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
        frame.addView(view, params);
        return frame;
    }

    /** Stacks the overlay on top of the content, both filling the frame. */
    public static View overlay(View content, View overlay) {
        FrameLayout frame = new FrameLayout(content.getContext());
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    public static boolean isNetworkAvailable() {
        Context context = DebugLog.getContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no context or no connectivity service, the network is taken as present.
        if (manager == null) {
            // Without a way to tell, assume the network is there.
            return true;
        }
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Having no active network gives null, which is reported as no network.
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return true;
        }
    }

    /** The ad dialogs draw over the whole window, dimmed behind. */
    public static void applyWindowFlags(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // 0.5 darkens the content behind the dialog by half.
            window.setDimAmount(0.5f);
        }
    }

    /** A banner's own parameters for the ad's address, encoded; none gives an empty string. */
    public static String encodeParams(String params) {
        // Reserved characters are escaped, e.g. "a b&c" becomes "a%20b%26c".
        return params == null ? "" : android.net.Uri.encode(params);
    }

    /** The placement a banner is counted under, as the ad's address names it; none gives null. */
    public static String toPlacementKey(String placement) {
        // "home" gives "b_home". An empty name is treated as no name.
        return placement == null || placement.isEmpty() ? null : "b_" + placement;
    }
}
