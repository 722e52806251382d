/*
 * Holds interstitial display settings in volatile fields. The constructor defaults the display
 * mode to full screen and sets the mediation name to "unity" only when AdPresenter reports the
 * Unity player class is present. setMediationName caps later names at 20 characters and returns
 * the builder for chaining.
 */
package app.internal.task;

import app.core.AdPresenter;

import java.util.Collection;

/**
 * Holds the display options and the mediation name.
 */
public class AdConfigBuilder {

    public volatile InterstitialListener listener;
    public volatile AdId adId;
    public volatile DisplayMode displayMode;
    public volatile String mediationName;

    public AdConfigBuilder() {
        displayMode = DisplayMode.FULLSCREEN;

        //if unity
        if (AdPresenter.isClassAvailable("com.unity3d.player.UnityPlayer")) {
            mediationName = "unity";
        }
    }

    public AdConfigBuilder setMediationName(String name) {
        Collection<String> names = AdPresenter.ALLOWED_NAMES;
        // Null passes through unchanged, and a 25-character name keeps its first 20.
        mediationName = name != null && name.length() > 20 ? name.substring(0, 20) : name;
        return this;
    }

    public enum DisplayMode {
        FULLSCREEN,
        DIALOG
    }

    public enum ColorScheme {
        SMART,
        LIGHT,
        DARK
    }

    public enum AppsLayout {
        SMART,
        MORE_APPS,
        SINGLE_APP
    }
}
