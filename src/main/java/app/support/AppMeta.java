/*
 * Defines two app-wide values that refresh themselves. The user agent starts as the http.agent
 * property with a suffix. fetchValue later replaces it with the device's user agent, which is
 * looked up off the main thread and handed to the callback; the one-day span is passed to
 * StringPref. The install source is cached by TimedCache with a four-hour span.
 */
package app.support;

import java.util.concurrent.TimeUnit;

public final class AppMeta {

    public static final StringPref userAgent = new StringPref(
            System.getProperty("http.agent") + " (deferred init)", "cached_user_agent",
            TimeUnit.DAYS.toMillis(1)) {
        @Override
        public void fetchValue(final Callback<String> fetchCallback) {
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    fetchCallback.onResult(DeviceCompat.getInstance().getUserAgent(app.log.DebugLog.getContext()));
                }
            };

            // run the lookup on the background executor after five seconds
            Runnable delay = new Runnable() {
                @Override
                public void run() {
                    BackgroundTask.executor.execute(task);
                }
            };
            UiThread.handler.postDelayed(delay, 5000);
        }
    };

    public static final Refreshable<Integer> installSource =
            new TimedCache<>(TimeUnit.HOURS.toMillis(4), new Provider<Integer>() {
                @Override
                public Integer get() {
                    // Returns -1 when no store activity is found, otherwise the version code of
                    // the store package.
                    return PackageUtil.getPlayStoreActivity(0L) != null
                            ? PackageFilter.getVersionCode("com.android.vending") : -1;
                }
            });

}
