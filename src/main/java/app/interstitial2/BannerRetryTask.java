package app.interstitial2;

/** Reports that no banner was loaded, unless one has been loaded in the meantime. */
public class BannerRetryTask implements Runnable {
  public final BannerLoader loader;

  public BannerRetryTask(BannerLoader loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
    // A timed-out banner that loaded during the delay wins, so nothing is reported.
    if (loader.destroyed || loader.loadedBanner != null) {
      return;
    }
    EventLogger.getInstance().logNoFill(loader.placement);
    loader.listener.bannerLoaded(null);
  }
}
