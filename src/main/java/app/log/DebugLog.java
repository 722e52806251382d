package app.log;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import app.catalog.Offer;
import app.core.OverlayDialogs;
import app.core.OverlayIdleHandler;

import app.support.AppContext;
import app.support.PreconditionLevel;
import app.support.PreconditionListener;

import com.google.protobuf.Parser;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's context holder and diagnostics: the application context, log lines and failed
 * preconditions, which also go to {@link #preconditionHandler} when one is set.
 */
public final class DebugLog {
    public static final String TAG = "AppBrain";

    /** The application context, set when the SDK is initialised. */
    public static Context context;
    /**
     * Optional; when null, reports still go to logcat but nowhere else.
     */
    public static PreconditionListener preconditionHandler;
    /** When the server last sent new ad view settings. */
    public static long lastUpdateMillis;
    /** Told about the overlays shown from the stored overlay setting; made once and reused. */
    public static OverlayDialogs.Listener overlayListener;

    /**
     * Null until the SDK has been initialised.
     */
    public static Context getContext() {
        return context;
    }

    public static void log(String message) {
        Log.d(TAG, message);
        report(PreconditionLevel.DEBUG, message);
    }

    /**
     * The throwable goes to logcat with its stack trace, but the handler only gets its string form
     * appended to the message.
     */
    public static void log(String message, Throwable t) {
        Log.w(TAG, message, t);
        report(PreconditionLevel.WARNING, message + ": " + t);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
        report(PreconditionLevel.WARNING, message);
    }

    public static void report(PreconditionLevel level, String message) {
        // The handler is read into a local once, so clearing it on another thread between the
        // check and the call cannot cause a NullPointerException.
        PreconditionListener handler = preconditionHandler;
        if (handler != null) {
            handler.onPrecondition(level, message);
        }
    }

    /** The query parameters that tell the update server about this install. */
    public static Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        extras.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        extras.put("version", String.valueOf(AppContext.getInstance().versionCode));
        return extras;
    }

    /** Device and app lines for crash reports. */
    public static Map<String, String> getInfo() {
        // Starts from a copy of the extras, so crash reports carry the sdk and version keys too.
        HashMap<String, String> info = new HashMap<>(getExtras());
        info.put("package", AppContext.getInstance().packageName);
        info.put("model", Build.MANUFACTURER + " " + Build.MODEL);
        info.put("android", Build.VERSION.RELEASE);
        return info;
    }

    public static byte[] digest(byte[] data) {
        try {
            // Every Java platform must provide SHA-256, so the checked exception is rethrown
            // unchecked rather than handled.
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void logError(String message, Exception e) {
        log(message, e);
    }

    /** Whether the overlay with this id has not been shown yet. */
    public static boolean canShowOverlay(Context context, int id) {
        // Shares its key with markOverlayShown; for example, id 7 uses "overlay_shown_7".
        return !PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("overlay_shown_" + id, false);
    }

    public static void markOverlayShown(Context context, int id) {
        // apply() writes asynchronously, but later reads in this process already see the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("overlay_shown_" + id, true).apply();
    }

    /** Shows the overlay page at url over the activity once the UI thread is idle. */
    public static void showOverlay(Activity activity, String url, int id,
            OverlayDialogs.Listener listener) {
        Offer offer = new Offer();
        offer.id = id;
        offer.destination = url;
        offer.bitField0_ = 3;
        // The listener can veto the overlay. Looper.myQueue() needs a Looper on the calling
        // thread, normally the UI thread.
        if (listener.shouldShow(offer)) {
            Looper.myQueue().addIdleHandler(new OverlayIdleHandler(activity, offer, listener));
        }
    }

    /** A broken expectation inside the SDK: logged as an error and reported as fatal. */
    public static void logError(String message) {
        Log.e(TAG, message);
        report(PreconditionLevel.FATAL, message);
    }

    /** Reads a proto stored as Base64 text; null when the text doesn't hold one. */
    public static <V> V decode(Parser<V> parser, String encoded) {
        // Any failure, in the Base64 decoding or in the proto parsing, yields null, so callers
        // cannot tell a corrupt value from an absent one.
        try {
            return parser.parseFrom(Base64.decode(encoded, Base64.DEFAULT));
        } catch (Exception e) {
            return null;
        }
    }
}
