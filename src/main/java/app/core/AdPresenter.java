package app.core;

import app.support.AppPrefs;

/**
 * Helpers through which the SDK presents ads.
 */
public class AdPresenter {
    /** The SDK's stored state is loaded, so it can track and send what it shows. */
    public static boolean isReady() {
        return AppPrefs.instance.initState == AppPrefs.InitState.INITIALIZED;
    }
}
