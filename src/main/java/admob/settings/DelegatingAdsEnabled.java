/*
 * Forwards the ads-enabled query to whatever provider AdsEnabledHolder held when this object was
 * built.
 */
package admob.settings;

import java.util.Objects;

public final class DelegatingAdsEnabled implements AdsEnabledProvider {
    public static final DelegatingAdsEnabled INSTANCE = new DelegatingAdsEnabled();
    public final AdsEnabledProvider delegate;

    public DelegatingAdsEnabled() {
        AdsEnabledProvider adsEnabledProvider = AdsEnabledHolder.provider;
        // AdsEnabledHolder.provider must be set before INSTANCE is created, or this throws a
        // NullPointerException.
        Objects.requireNonNull(adsEnabledProvider);
        delegate = adsEnabledProvider;
    }

    @Override
    public boolean isAdsEnabled() {
        return delegate.isAdsEnabled();
    }
}
