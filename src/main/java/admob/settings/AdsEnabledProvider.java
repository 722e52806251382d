/*
 * Single query telling callers whether ads are currently switched on.
 */
package admob.settings;

public interface AdsEnabledProvider {
    boolean isAdsEnabled();
}
