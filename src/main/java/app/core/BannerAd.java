package app.core;

import app.catalog.Catalog;

import java.util.List;

/**
 * One ad of the ad server's answer (a Catalog) as a native banner shows it: the app's package,
 * name and description, its image and landing page, and the click's tracking.
 */
public class BannerAd {
    public final String appId;
    public final String title;
    public final String description;
    public final String buttonText = "Install";
    public final String landingUrl;
    /** Where a click goes: the landing page, or the app's store page. */
    public final String clickTarget;
    /** The click report's address; the banner's parameters are added to it. */
    public final String clickUrlBase;
    public final String trackingToken;
    public final String imageUrl;
    public final boolean reportClick = true;
    public final int itemIndex;

    public BannerAd(Catalog response, int index) {
        itemIndex = index;
        appId = response.getTag(index);
        // With no label, the title falls back to the package name.
        title = at(response.labels, index, appId);
        description = at(response.categories, index, "");
        landingUrl = at(response.urls, index, "");
        // An empty landing page sends the click to the package name instead.
        clickTarget = landingUrl.isEmpty() ? appId : landingUrl;
        // The trailing "?" lets the banner's parameters be appended as a query.
        clickUrlBase = response.getTitle() + "?";
        trackingToken = at(response.keywords, index, "");
        imageUrl = at(response.aliases, index, "");
    }

    static String at(List<String> list, int index, String otherwise) {
        // A list shorter than the index gives the fallback value. A negative index throws.
        return index < list.size() ? list.get(index) : otherwise;
    }
}
