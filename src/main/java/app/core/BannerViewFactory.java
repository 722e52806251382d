/*
 * Builds a clickable banner view for one BannerAd at a requested pixel size. createBanner
 * classifies the size and picks a renderer and banner type. It encodes those into a "bt" parameter
 * appended to the ad's click URL. It then hands title, description, button text, a height-sized
 * image and a click handler to the chosen renderer. On a click, the handler opens the ad's target,
 * logs the click when the ad asks for that, and notifies the BannerConfig.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.internal.task.AdId;
import support.ImageUrls;
import app.support.UiThread;

public class BannerViewFactory extends BannerFactory {
  public final Context context;
  public final BannerConfig callback;
  public final BannerAd adInfo;
  public final int adType;
  public final BannerRenderers.BannerRendererType sizeType;
  /**
   * Also indexes BannerRenderers.STYLES, so it must lie within that array.
   */
  public final int index;

  public BannerViewFactory(Context context, int adType, int adPos,
      BannerRenderers.BannerRendererType sizeType, BannerConfig callback,
      BannerAd adInfo, boolean resizeCache) {
    this.context = context;
    this.adType = adType;
    this.index = adPos;
    this.sizeType = sizeType;
    this.callback = callback;
    this.adInfo = adInfo;
  }

  @Override
  public BannerHandle createBanner(int width, int height) {
    BannerRenderers.BannerRendererType rendererType;
    int bannerType;
    // Ordinal 1 is the full page size, ordinal 2 means too small to show
    int sizeOrdinal = getSize(width, height).ordinal();
    // The full-page size overrides the constructor's type and renderer with type 7 and the
    // fallback renderer; the too-small size yields no banner.
    if (sizeOrdinal == 1) {
      bannerType = 7;
      rendererType = BannerRenderers.FALLBACK;
    } else if (sizeOrdinal == 2) {
      return null;
    } else {
      bannerType = adType;
      rendererType = sizeType;
    }
    Themes.Style style = BannerRenderers.STYLES[index];
    UrlParamsBuilder.Builder params = new UrlParamsBuilder.Builder();
    // E.g. index 2 at full page: 4096 + 2 + 7 * 1000 = 11098.
    final int code = 4096 + index + bannerType * 1000;
    params.add("bt", String.valueOf(code));
    AdId adId = callback.adId;
    // Without an ad ID, the URL carries only the bt parameter.
    if (adId != null) {
      params.setAdId(adId.id);
      params.addPlacement(AdPresenter.toPlacementKey(callback.placement));
    }

    String url = adInfo.clickUrlBase + params.toString();

    BannerRenderers.Layout layout = new BannerRenderers.Layout(
        adInfo.title, adInfo.description, adInfo.buttonText,
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Activity activity = UiThread.findActivity(context);
            BannerAd ad = adInfo;

            BrowserUtils.openWithClick(activity, ad.clickTarget,
                new BrowserUtils.ClickListener(ad.reportClick, ad.appId, url,
                    ad.trackingToken, ad.itemIndex));

            // The click is logged only when reportClick is set; onBannerClick runs either way.
            if (ad.reportClick) {
              AppEventLogger.SingletonHolder.instance.logClick(ad.appId, url, ad.trackingToken);
            }
            callback.onBannerClick();
          }
        });

    String imageUrl = ImageUrls
        .sized(adInfo.imageUrl, height, ImageUrls.Dimension.HEIGHT);
    // A relative image path is made absolute against the ad server base.
    if (imageUrl.startsWith("/")) {
      imageUrl = ServerUrls.adServer + imageUrl;
    }

    BannerRenderers.Request request =
        new BannerRenderers.Request(layout, imageUrl, style, width, height);
    View bannerView = rendererType.createView(context, request);
    return new BannerHandle(bannerView, url);
  }
}
