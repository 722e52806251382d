/*
 * Wraps PackageManager lookups and the intents that launch apps and open store pages. The
 * installed-package list and the resolved store activity are cached in static fields, each with a
 * maximum age given by the caller. Each call to getInstalledPackages also refreshes
 * CachedNames.names. Unexpected errors go to the listener when one is set, which is cast to
 * ErrorListener.
 */
package app.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Toast;

import app.log.DebugLog;
import app.events.ErrorListener;
import app.core.Log2;
import app.metrics.EventCategory;
import app.metrics.Placeholder;
import app.metrics.MetricKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class PackageUtil {
    public static long installedPackagesTime;
    public static List<PackageInfo> installedPackages;
    public static PackageListener listener;
    public static AtomicReference<StoreActivityCache> playStoreActivityCache = new AtomicReference<>();

    public interface PackageListener {
    }

    /**
     * When silent is false, a missing launch intent or a failed start shows a long toast; when
     * true, both failures are ignored.
     */
    public static void launchApp(Activity activity, String packageName, int flags, boolean silent) {
        if (!silent && !UiThread.isOnUiThread()) {
            DebugLog.warn("should be ui thread");
        }
        Context context = DebugLog.context;
        Intent intent = null;
        try {
            // A lookup error leaves intent null, which is then handled like an app with no
            // launcher.
            intent = getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
        }
        if (!silent) {
            String text = null;
            if (intent == null) {
                text = "This app is not executable.";
            } else {
                try {
                    intent.addFlags(flags);
                    context.startActivity(intent);
                    return;
                } catch (Exception e2) {
                    text = "This app unfortunately cannot be launched directly.";
                }
            }
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            return;
        }
        if (intent != null) {
            try {
                intent.addFlags(flags);
                context.startActivity(intent);
            } catch (Exception e3) {
            }
        }
    }

    public static class StoreActivityCache {
        public String activityName;
        public long time;

        public StoreActivityCache(Placeholder unused) {
        }

        public StoreActivityCache() {
        }
    }

    /**
     * Returns null when the package is not installed, and also on any other throwable after
     * reporting it to the listener.
     */
    public static PackageInfo getPackageInfo(String packageId) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageId, 0);
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Throwable thr) {
            if (listener != null) {
                ((ErrorListener) listener).onError(thr);
            }
            return null;
        }
    }

    public static PackageManager getPackageManager() {
        Context context = DebugLog.getContext();
        return context.getPackageManager();
    }

    public static void openMarketPage(Context context, String packageName, String campaign) {
        // The referrer is already percent-encoded: appId x and campaign c give
        // utm_source%3Dx%26utm_medium%3Dapp%26utm_campaign%3Dc, so it stays one query parameter.
        String referrerValue = "utm_source%3D" + AppContext.getInstance().appId + "%26utm_medium%3Dapp%26utm_campaign%3D" + campaign;
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // Starting an activity from a context with no Activity behind it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (UiThread.findActivity(context) == null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setData(Uri.parse("market://details?id=" + packageName + "&referrer=" + referrerValue));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles market URIs, the same details page is opened as an https URL.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&referrer=" + referrerValue)));
        }
    }

    /**
     * Returns the name of the activity in package com.android.vending that handles a market
     * details URI, or null when none does.
     */
    public static String getPlayStoreActivity(long cacheMillis) {
        StoreActivityCache cache = playStoreActivityCache.get();
        // The cache is rebuilt when absent, when cacheMillis is zero or less, or when older than
        // cacheMillis; with cacheMillis 60000, time 1000 and now 70000, 1000 <= 10000, so it is
        // rebuilt.
        if (cache == null || cacheMillis <= 0 || cache.time <= SystemClock.elapsedRealtime() - cacheMillis) {
            cache = new StoreActivityCache(null);
            cache.time = SystemClock.elapsedRealtime();
            Uri marketUri = Uri.parse("market://details?id=com.google.android.gm");
            Intent marketIntent = new Intent("android.intent.action.VIEW");
            marketIntent.setData(marketUri);
            List<ResolveInfo> activities = getPackageManager().queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo activityRes : activities) {
                ActivityInfo activityInfo = activityRes.activityInfo;
                if ("com.android.vending".equals(activityInfo == null ? null : activityInfo.packageName)) {
                    cache.activityName = activityRes.activityInfo.name;
                    break;
                }
            }
            // A null activityName is cached too, so a lookup that found nothing is not repeated
            // until the entry ages out.
            playStoreActivityCache.set(cache);
        }
        return cache.activityName;
    }

    public static List<PackageInfo> getInstalledPackages(long maxAgeMillis) {
        boolean updateMetrics;
        long before = SystemClock.elapsedRealtime();
        synchronized (PackageUtil.class) {
            // The stored time is when the fetch started, so the age counts from that point.
            if (installedPackages == null || installedPackagesTime < before - maxAgeMillis) {
                try {
                    installedPackages = getPackageManager().getInstalledPackages(0);
                    updateMetrics = listener != null;
                    long durationMs = SystemClock.elapsedRealtime() - before;
                    // A count of -1 in the metric marks a null list from the package manager.
                    int packageCount = installedPackages == null ? -1 : installedPackages.size();
                    if (updateMetrics) {
                        Log2.LogEvent returnedEvent = Log2.newLogEvent(EventCategory.APPHANDLING, "retrieved");
                        returnedEvent.putCounter(MetricKind.TIME, (int) durationMs);
                        returnedEvent.putCounter(MetricKind.TRACKING_MAP_SIZE, packageCount);
                        returnedEvent.send();
                    }
                    installedPackagesTime = before;
                } catch (Throwable thr) {
                    thr.printStackTrace();
                    if (listener != null) {
                        ((ErrorListener) listener).onError(thr);
                    }
                }
            }
        }
        // The static list is read again outside the lock. A null or empty list is recorded as a
        // single marker name; otherwise each name that PackageFilter.filter returns non-null is
        // recorded.
        List<PackageInfo> installed2 = installedPackages;
        if (installed2 == null) {
            CachedNames.names.set(Collections.singletonList("null_pkg_return"));
        } else if (installed2.size() == 0) {
            CachedNames.names.set(Collections.singletonList("empty_pkg_return"));
        } else {
            List<String> packageNames = new ArrayList<>();
            for (PackageInfo info : installed2) {
                String filtered = PackageFilter.filter(info.packageName);
                if (filtered != null) {
                    packageNames.add(filtered);
                }
            }
            CachedNames.names.set(packageNames);
        }
        List<PackageInfo> installed3 = installedPackages;
        if (installed3 == null) {
            // Callers get an empty list rather than null.
            return Collections.emptyList();
        }
        return installed3;
    }
}
