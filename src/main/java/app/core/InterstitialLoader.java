/*
 * Builds a catalog request tagged "ow" through a RequestFieldSetter and encodes it as build
 * parameters. It then stores a new UrlFileCache for the interstitial page in the shared holder and
 * refreshes it.
 */
package app.core;

import app.catalog.CatalogRequest;

public class InterstitialLoader implements Runnable {
  final public InterstitialSession.Holder holder;

  public InterstitialLoader(InterstitialSession.Holder holder) {
    this.holder = holder;
  }

  @Override
  public void run() {
    RequestFactory factory = new RequestFieldSetter();
    CatalogRequest request = factory.build(CatalogRequest.getDefaultInstance(), "ow");

    String params = OfferwallFragment.encodeBuildParams(request);
    String url = "https://%s:8092/interstitial?class=web";

    holder.cache = new UrlFileCache("appbrain/interstitial.html", "inturl", params, url);
    holder.cache.refresh();
  }

}
