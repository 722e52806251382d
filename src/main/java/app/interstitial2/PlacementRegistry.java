/*
 * Answers whether mediation is enabled for a placement, using a space-separated list of placement
 * ids in the synced settings. The parsed set is rebuilt only when the settings' last sync time
 * changes, and the synchronized method keeps rebuild and lookup consistent across threads.
 */
package app.interstitial2;

import app.core.SettingsStore;
import app.internal.task.AdId;

import java.util.HashSet;
import java.util.Set;

public class PlacementRegistry {
    public static final PlacementRegistry instance = new PlacementRegistry();

    public final Set<AdId> enabledPlacements = new HashSet<>();
    public long configVersion;

    public synchronized boolean isPlacementEnabled(AdId placement) {
        // Null never matches any placement.
        if (placement == null) {
            return false;
        }
        SettingsStore config = SettingsStore.Holder.INSTANCE;
        long lastSync = config.lastSyncTime;
        if (configVersion != lastSync) {
            configVersion = lastSync;
            enabledPlacements.clear();
            // Read and parse enabled placements from server config
            String placements = config.getString("medadids", null);
            // If the setting is missing, the set stays empty, so every placement is disabled until
            // the next sync; tokens that fail to parse are skipped.
            if (placements != null) {
                String[] split = placements.split(" ");
                for (String placementToken : split) {
                    AdId parsed = AdId.parse(placementToken);
                    if (parsed != null) {
                        enabledPlacements.add(parsed);
                    }
                }
            }
        }
        return enabledPlacements.contains(placement);
    }
}
