package app.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.ClipboardManager;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.log.DebugLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wrapper for various compatibility stuff.
 * 
 */
@TargetApi(10)
public class DeviceCompat {
    /**
     * Shared by all instances; computed at most a few times under a race, which gives the same
     * result each time.
     */
    public static volatile Boolean instantAppsCache;

    public static DeviceCompat instance;

    /**
     * Returns a {@link DeviceCompat} implementation which suites the API level.
     * 
     * @return a {@link DeviceCompat} implementation which suites the API level
     */
    public static synchronized DeviceCompat getInstance() {
        if (instance == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                instance = new DeviceInfoApi28();
            }
            else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                instance = new DeviceInfoApi26();
            }
            else {
                instance = new DeviceInfoApi20();
            }
        }
        return instance;
    }

    // Information

    /**
     * @return the compatibility level of this implementation
     */
    public int getCompatLevel() {
        // Subclasses override this to report a higher level.
        return 2;
    }

    /**
     * @return the number of processor cores
     */
    public int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    // Screen

    /**
     * @param ctx see {@link Context}
     * @return screen size, or an empty point if no display is available
     */
    public Point getScreenSize(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        @SuppressWarnings("deprecation")
        Display disp = wm == null ? null : wm.getDefaultDisplay();

        Point result = new Point();
        if (disp != null) {
            // Uses the deprecated Display size getters for old API levels.
            result.x = disp.getWidth();
            result.y = disp.getHeight();
        }
        return result;
    }

    /**
     * @return free storage on the data partition in kilobytes, or -1 if unknown
     */
    public int getFreeStorageMb(){
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            @SuppressWarnings("deprecation")
            long freeStorageKb = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize() / 1024;
            // Bigger than MAX_INT -> more or less unlimited
            return (int) Math.min(freeStorageKb, Integer.MAX_VALUE);
        }
        catch (Throwable t) {
        }
        return -1;
    }

    // WebView

    /**
     * @param ctx see {@link Context}.
     * @return webview user agent, or the {@code http.agent} system property if it can't be obtained
     */
    public String getUserAgent(Context ctx) {
        try {
            // Uses reflection on a hidden WebSettings constructor. Any failure falls back to the
            // system property, which may be null.
            Constructor<WebSettings> createWebSettings = WebSettings.class.getDeclaredConstructor(Context.class,
                    WebView.class);
            createWebSettings.setAccessible(true);
            try {
                WebSettings settings = createWebSettings.newInstance(ctx, (Object) null);
                return settings.getUserAgentString();
            }
            finally {
                // Restores accessibility even when newInstance throws.
                createWebSettings.setAccessible(false);
            }
        }
        catch (Throwable t) {
        }
        return System.getProperty("http.agent");
    }

    /**
     * @param webView see {@link WebView}.
     */
    public void pauseWebView(WebView webView) {
    }

    /**
     * @param webView see {@link WebView}.
     */
    public void resumeWebView(WebView webView) {
    }

    // Power

    /**
     * Returns power information: 2 if the screen is on, 1 if it is off, 0 if unknown.
     * 
     * @param ctx context to be used
     * @return flags bitmask of power information
     */
    public int getScreenFlags(Context ctx) {
        // Stays 0 when PowerManager is unavailable or throws.
        int screenFlags = 0;
        try {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            // The result is exactly one of 2 or 1, never both bits.
            screenFlags |= pm.isScreenOn() ?
                2 :
                1;
        }
        catch (Throwable t) {
            DebugLog.log("Problem getting screenflags from pm", t);
        }
        return screenFlags;
    }

    // UI

    public final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Returns a next suitable view id.
     * 
     * @return the generated id.
     */
    public int nextId() {
        // CAS loop that hands out ids from 1 to 16777215 and wraps back to 1, keeping ids nonzero
        // and inside 24 bits.
        for (;;) {
            int result = idCounter.get();
            int newValue = result + 1;
            if (newValue > 16777215) {
                newValue = 1;
            }

            if (idCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * @param activity see {@link Activity}.
     */
    public void enableHardwareAcceleration(Activity activity) {
    }

    /**
     * @param contentView content view.
     */
    public void useSoftwareLayer(View contentView) {
    }

    /** Wrapper for dialog builder. */
    public static class DialogBuilderHolder {
        /** The used context. */
        public Context context;
        /** The dialog builder */
        public AlertDialog.Builder builder;
    }

    /**
     * Returns a {@link DialogBuilderHolder}
     * 
     * @param ctx see {@link Context}
     * @return {@link DialogBuilderHolder}
     */
    @Deprecated
    public DialogBuilderHolder createDialogBuilder(Context ctx) {
        DialogBuilderHolder builderHolder = new DialogBuilderHolder();
        // Wraps ctx in a dialog theme so the builder inflates with that style.
        builderHolder.context = new ContextThemeWrapper(ctx, android.R.style.Theme_Dialog);
        builderHolder.builder = new AlertDialog.Builder(builderHolder.context);
        return builderHolder;
    }

    /**
     * @param label clipboard label.
     * @param clipText clipboard contents.
     */
    public void copyToClipboard(Context ctx, String label, String clipText) {
        @SuppressWarnings("deprecation")
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Label is ignored on this API level.
        clipboard.setText(clipText);
    }

    /**
     * @param contentView content view.
     * @param background background drawable.
     */
    @SuppressWarnings("deprecation")
    public void setBackground(View contentView, Drawable background) {
        contentView.setBackgroundDrawable(background);
    }

    /**
     * @param looper {@link Looper}
     * @return a Handler for the given looper
     */
    public Handler createHandler(Looper looper) {
        return new Handler(looper);
    }

    /**
     * @return {@code true} if this device runs in the instant mode, {@code false} otherwise.
     */
    public final boolean isInstantApp(Context ctx) {
        if (instantAppsCache == null) {
            // Unsynchronized check-then-set; concurrent first calls may each run the lookup.
            instantAppsCache = hasInstantApps(ctx);
        }
        return instantAppsCache;
    }

    /**
     * @param ctx the context to load the instant applications runtime.
     * @return {@code true} if the instant mode supported, {@code false} otherwise.
     */
    public boolean hasInstantApps(Context ctx) {
        try {
            // Instant mode is detected by whether the runtime class can be loaded.
            ctx.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
            return true;
        }
        catch (ClassNotFoundException ex) {
            return false;
        }
    }

    // Notifications

    /**
     * @param ctx the context for the builder.
     * @param channelId channel id, ignored by this implementation.
     * @return a standard {@link Notification.Builder}.
     */
    public Notification.Builder createNotificationBuilder(Context ctx, String channelId) {
        return new Notification.Builder(ctx);
    }

    /**
     * Does nothing in this implementation.
     * 
     * @param ctx the context.
     * @param channelId channel id.
     * @param title channel title.
     * @param text channel description.
     * @param importance channel importance.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(Context ctx, String channelId, String title, String text, int importance) {
    }

    /**
     * @param ctx the context.
     * @param channelId channel id.
     * @param title notification title.
     * @param text notification text.
     * @param pendingIntent notification intent.
     * @return a {@link Notification} or {@code null}.
     */
    public Notification createNotification(Context ctx, String channelId, String title, String text,
            PendingIntent pendingIntent) {
        // Returns null here; callers must handle no notification.
        return null;
    }
}
