package app.core;

/**
 * What a banner view asks of the controller that fills it: the view's measure pass, a change of
 * its attachment or visibility (onAttach), a request for an ad that reports its result (loadAd, from
 * the view's loadAd), and its host's pause and resume.
 */
public interface BannerLifecycle {
    /**
     * Gets the measure specs from the view's own measure pass.
     */
    void measure(int widthMeasureSpec, int heightMeasureSpec);

    /**
     * Called for attachment and for visibility changes, so it may run many times per view.
     */
    void onAttach();

    void loadAd();

    void pause();

    void resume();
}
