package app.support;

import android.content.Context;
import android.content.pm.PackageManager;

import app.log.DebugLog;

import java.util.Locale;

/**
 * Who the app is to our servers: its id, name and version, read from the application context.
 */
public class AppContext {
    public static AppContext instance;
    /** The SDK's stored state, once the app's identity is known. */
    public static PrefStore prefStore;

    public final String packageName;
    /** The app's id on our servers, which is its package name. */
    public final String appId;
    public final String appName;
    public final int versionCode;
    public final String locale;

    public AppContext(Context context) {
        packageName = context.getPackageName();
        appId = packageName;
        PackageManager pm = context.getPackageManager();
        appName = context.getApplicationInfo().loadLabel(pm).toString();
        // Stays 0 when the own package can't be looked up, so the app is then reported with
        // version 0.
        int version = 0;
        try {
            version = pm.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("Own package not found", e);
        }
        versionCode = version;
        // Read once, when this object is made; a later change of the default locale is not seen
        // here.
        locale = Locale.getDefault().toString();
        // AppPrefs.instance must already be set, or this constructor throws.
        prefStore = AppPrefs.instance.getSdkPrefs();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext(DebugLog.getContext());
        }
        return instance;
    }
}
