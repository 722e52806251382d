/*
 * Static slot for the provider that DelegatingAdsEnabled reads once when it is built.
 */
package admob.settings;

public final class AdsEnabledHolder {
    public static AdsEnabledProvider provider;
}
