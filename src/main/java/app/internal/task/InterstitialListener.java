/*
 * Callbacks for an interstitial's life cycle, with a failure split into no fill and other errors.
 */
package app.internal.task;

public interface InterstitialListener {
    void onAdClicked();

    void onAdClosed(boolean redirectToPlayStore);

    void onAdDisplayed();

    void onAdFailed(LoadError loadError);

    void onAdLoaded();

    public enum LoadError {
        NO_FILL,
        ERROR
    }
}
