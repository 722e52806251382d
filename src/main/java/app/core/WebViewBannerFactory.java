package app.core;

import android.webkit.WebView;

/**
 * The banner of an HTML ad: its WebView, at any size, paused and resumed with the banner.
 */
public class WebViewBannerFactory extends BannerFactory {
    public final WebView webView;
    public final String url;

    public WebViewBannerFactory(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public BannerHandle createBanner(int width, int height) {
        return new BannerHandle(webView, url) {
            @Override
            public void pause() {
                webView.onPause();
            }

            @Override
            public void resume() {
                webView.onResume();
            }
        };
    }
}
