/*
 * Builds the fixed server endpoint configurations once, at class load, each as a UrlConfig made
 * from one or more default hosts plus named keys for the host and the path suffix, and cache
 * settings. Derived entries copy a base entry through toBuilder and add only a path suffix and its
 * key. As a result, adServerPath shares adServer's hosts and cache settings, and offerwallUrl and
 * noGooglePlayUrl share offerwallServer's.
 */
package app.core;

import app.support.UrlConfig;

/**
 * Configuration of our servers. We have servers with various tasks and separate paths.
 */
public class ServerUrls {
  public static final UrlConfig sdkServer;

  public static final UrlConfig adServer;

  public static final UrlConfig adServerPath;

  public static final UrlConfig offerwallServer;

  public static final UrlConfig offerwallUrl;

  public static final UrlConfig noGooglePlayUrl;

  public static final UrlConfig mediationServer;

  static {
    // Several default hosts are given as one comma-separated string.
    UrlConfig.Builder sdkBuilder =
        UrlConfig.builder("https://sdk.appbrain.com,https://sdk-b.zalnonex.com");
    sdkBuilder.urlKey = "pserver";
    sdkBuilder.defaultSuffix = "/api/pb?action=";
    sdkBuilder.suffixKey = "ppath";
    sdkBuilder.sessionCache = 8086;
    sdkBuilder.cacheable = true;
    sdkServer = sdkBuilder.build();

    UrlConfig.Builder adBuilder =
        UrlConfig.builder("https://applift-a.zalnonex.com,https://applift-b.zalnonex.com");
    adBuilder.urlKey = "adserver";
    adBuilder.cacheable = true;
    adBuilder.sessionCache = 8092;
    adServer = adBuilder.build();

    // adServer itself has no default suffix; this copy adds the API path and its key.
    UrlConfig.Builder adPathBuilder = adServer.toBuilder();
    adPathBuilder.defaultSuffix = "/api/pb?action=";
    adPathBuilder.suffixKey = "ppath";
    adServerPath = adPathBuilder.build();

    UrlConfig.Builder offerwallBuilder = UrlConfig.builder("https://applift-a.zalnonex.com");
    offerwallBuilder.urlKey = "owserver";
    offerwallBuilder.cacheable = true;
    offerwallBuilder.sessionCache = 8092;
    offerwallServer = offerwallBuilder.build();

    UrlConfig.Builder offerwallUrlBuilder = offerwallServer.toBuilder();
    offerwallUrlBuilder.defaultSuffix = "/offerwall/";
    offerwallUrlBuilder.suffixKey = "offer_url";
    offerwallUrl = offerwallUrlBuilder.build();

    UrlConfig.Builder noGooglePlayBuilder = offerwallServer.toBuilder();
    noGooglePlayBuilder.defaultSuffix = "/no-google-play";
    noGooglePlayBuilder.suffixKey = "noplaypath";
    noGooglePlayUrl = noGooglePlayBuilder.build();

    // Unlike the other entries with a suffix, mediationServer sets no suffixKey.
    UrlConfig.Builder mediationBuilder = UrlConfig.builder("https://mediation1.zalnonex.com");
    mediationBuilder.urlKey = "medserver";
    mediationBuilder.defaultSuffix = "/api/mediation?action=";
    mediationBuilder.cacheable = true;
    mediationBuilder.sessionCache = 8113;
    mediationServer = mediationBuilder.build();
  }
}
