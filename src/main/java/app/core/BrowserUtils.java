package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.support.PackageUtil;

/**
 * Hands links from the SDK's pages to other apps: store links to the store app, everything else
 * to whatever app takes it.
 */
public class BrowserUtils {
    /** The offer that was clicked, as the page reported it. */
    public static class ClickListener {
        public final boolean track;
        public final String offerId;
        public final String suggestParam;
        public final String externalId;
        public final int row;

        public ClickListener(boolean track, String offerId, String suggestParam, String externalId,
                int row) {
            this.track = track;
            this.offerId = offerId;
            this.suggestParam = suggestParam;
            this.externalId = externalId;
            this.row = row;
        }
    }

    /**
     * Opens a link, or for a bare package name its store page; a tracked click names the
     * impression's suggest param as the store referrer's campaign.
     */
    public static void openWithClick(Activity activity, String target, ClickListener click) {
        Uri uri = Uri.parse(target);
        // A target with no scheme is taken as a package name; an untracked click passes "notrack"
        // as the campaign.
        if (uri.getScheme() == null) {
            PackageUtil.openMarketPage(activity, target, click.track ? click.suggestParam : "notrack");
        } else {
            openUri(activity, uri);
        }
    }

    /** Returns whether some app took the link. */
    public static boolean openUri(Activity activity, Uri uri) {
        // The store app is tried first; if it is missing or refuses, any app that views the link
        // is tried.
        return tryOpenMarket(activity, uri) || tryOpenExternal(activity, uri);
    }

    /** Opens market: links and store web links in the store app, if it is there. */
    public static boolean tryOpenMarket(Activity activity, Uri uri) {
        // Only market: links and links on play.google.com qualify; any other link goes to
        // tryOpenExternal.
        if (!"market".equals(uri.getScheme()) && !"play.google.com".equals(uri.getHost())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinned to the store app, so the start fails instead of opening elsewhere when that app
        // is absent.
        intent.setPackage("com.android.vending");
        return start(activity, intent);
    }

    public static boolean tryOpenExternal(Activity activity, Uri uri) {
        return start(activity, new Intent(Intent.ACTION_VIEW, uri));
    }

    public static boolean start(Activity activity, Intent intent) {
        // With no activity nothing starts, and callers get false, as if no app took the link.
        if (activity == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The value of name in a query string such as "a=1&b=2", or null. */
    public static String getParam(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                // Matching name plus "=" at the start of a pair means "ab" does not match "abc=1".
                // Only the first match counts, and a name given without "=" gives null.
                if (pair.startsWith(name + "=")) {
                    return Uri.decode(pair.substring(name.length() + 1));
                }
            }
        }
        return null;
    }
}
