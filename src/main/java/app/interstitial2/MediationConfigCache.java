/*
 * Keeps mediation configs per ad type and placement in memory, backed by a private
 * SharedPreferences file so they survive restarts. The constructor reloads stored entries that are
 * still fresh. fetchConfig answers from a fresh cached entry, or else fetches from the server on a
 * background task, caches the result with a capped lifetime, rewrites the stored file and then
 * calls back. isFresh is the one test for both loaded and fetched entries, and its window shrinks
 * to 30 seconds when WebViewSettings reports a constrained state.
 */
package app.interstitial2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.catalog.AdProto;
import app.catalog.CatalogException;
import app.core.NativeAdLoader;
import app.core.WebViewSettings;
import app.events.MediationConfig;
import app.events.MediationConfigRequest;
import app.internal.task.AdId;
import app.log.DebugLog;
import app.support.AppPrefs;
import app.support.BackgroundTask;
import app.support.Callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MediationConfigCache {
    public static final String TAG = "p";
    /**
     * Upper bounds on how long a config may be kept: one day normally, 30 seconds when
     * constrained.
     */
    public static final long LONG_TTL_MS = TimeUnit.DAYS.toMillis(1);
    public static final long SHORT_TTL_MS = TimeUnit.SECONDS.toMillis(30);

    /**
     * Shared instance, created lazily by ConfigFetchTask.
     */
    public static MediationConfigCache instance;

    public final NativeAdLoader requestClient;
    public final SharedPreferences prefs;
    /**
     * Keyed by the ad type name, a slash and the placement id, such as INTERSTITIAL/ followed by
     * the id.
     */
    public final Map<String, CachedConfig> configs;

    /**
     * Builds a dump of one line per entry, giving the adapter type and the weight at the same
     * index, then the validity and the id. Weights must have at least entryCount items.
     */
    public static void logConfig(String prefix, MediationConfig config) {
        StringBuilder sb = new StringBuilder(prefix).append(":");
        if (config == null) {
            sb.append(" null");
        } else {
            sb.append("\n");
            for (int i = 0; i < config.entryCount(); ++i) {
                sb.append(config.entries.get(i).adapterType())
                        .append(" -> ")
                        .append(config.weights.get(i))
                        .append("\n");
            }
            sb.append("Valid : ").append(config.validSecs).append(" secs\n");
            sb.append("ID : ").append(config.id);
        }
        sb.toString();
    }

    public MediationConfigCache() {
        this.requestClient = NativeAdLoader.getInstance();
        this.prefs = DebugLog.getContext().getSharedPreferences("ab_mediation_cfg", Context.MODE_PRIVATE);
        Map<String, CachedConfig> storedConfigs = new HashMap<>();
        for (Map.Entry<String, ?> prefsEntry : prefs.getAll().entrySet()) {
            try {
                // A non-string value, a bad number, a missing part or a failed parse all throw,
                // and the catch below skips that entry.
                String prefsValue = (String) prefsEntry.getValue();
                // A stored value is the expiry time in milliseconds, an underscore, then the
                // Base64 config bytes; limit 2 splits only at the first underscore.
                String[] split = prefsValue.split("_", 2);
                long expiryTime = Long.parseLong(split[0]);
                // Expired entries, and entries expiring further out than the current cap allows,
                // are not loaded.
                if (isFresh(expiryTime)) {
                    byte[] configBytes = Base64.decode(split[1], Base64.DEFAULT);
                    MediationConfig config = MediationConfig.parseFrom(configBytes);
                    storedConfigs.put(prefsEntry.getKey(), new CachedConfig(config, expiryTime));
                }
            } catch (Exception e) {
                // Stored entries that cannot be parsed are skipped
            }
        }
        // Assigned once, after loading, so the map is complete before any fetch can use it.
        configs = storedConfigs;
    }

    public void fetchConfig(AdId placement, AdProto.AdType adType, Callback<MediationConfig> callback) {
        // A placement that cannot be turned into a request entry gets a null result at once, which
        // the response handler treats as no-fill.
        final AdProto entry = MediationUtil.toProto(placement, adType);
        if (entry == null) {
            callback.onResult(null);
            return;
        }
        String adTypeName = adType.name();
        final String cacheKey = adTypeName + "/" + placement.id;
        CachedConfig cached = configs.get(cacheKey);
        // A fresh hit is answered at once on the calling thread; a stale or missing entry leads to
        // a server fetch.
        if (cached != null && isFresh(cached.expiresAt)) {
            logConfig("Returning existing mediation config", cached.config);
            callback.onResult(cached.config);
            return;
        }
        new BackgroundTask<Void, Void, MediationConfig>() {
            @Override
            public MediationConfig doInBackground(Void[] voids) {
                MediationConfig config = null;
                try {
                    MediationConfigRequest.Builder request = MediationConfigRequest.newBuilder();
                    request.setEntry(entry);
                    // A cached entry that is no longer fresh still sends its config id with the
                    // request.
                    if (cached != null) {
                        request.setConfigId(cached.config.id);
                    }
                    byte[] bytes = requestClient.fetch(request.build(), "conf");
                    // A null reply or a failed request or parse leaves config null.
                    if (bytes != null) {
                        config = MediationConfig.parseFrom(bytes);
                    }
                } catch (IOException | CatalogException e) {
                    // The result stays null when the request fails
                }
                return config;
            }

            @Override
            public void onPostExecute(MediationConfig config) {
                logConfig("Fetched new mediation config from server", config);
                if (config != null) {
                   long ttl = WebViewSettings.instance.isConstrained() ? SHORT_TTL_MS : LONG_TTL_MS;
                   // The lifetime is the smaller of the cap and the server's validSecs. For
                   // example, validSecs 600 gives 600000 ms normally but 30000 ms when
                   // constrained.
                   long validTime = Math.min(ttl, config.validSecs * 1000L);
                   configs.put(cacheKey, new CachedConfig(config, System.currentTimeMillis() + validTime));
                   // Save all configs that are still fresh.
                   SharedPreferences.Editor editor = prefs.edit();
                   // Clearing first removes expired entries from storage, since only fresh ones
                   // are written back.
                   editor.clear();
                   for (Map.Entry<String, CachedConfig> e: configs.entrySet()) {
                       CachedConfig cachedConfig = e.getValue();
                       if (isFresh(cachedConfig.expiresAt)) {
                           String value = cachedConfig.expiresAt + "_"
                                   + Base64.encodeToString(cachedConfig.config.toByteArray(), Base64.DEFAULT);
                           editor.putString(e.getKey(), value);
                       }
                   }
                   AppPrefs.commitEditor(editor);
                }
                // Also called with null, so the handler can end the request as a no-fill.
                callback.onResult(config);
            }
        }.execute(new Void[0]);
    }

    /**
     * Fresh means the expiry is in the future and no further away than the current cap. For
     * example, with the 30-second cap, an entry expiring in 5 minutes is not fresh, so long-lived
     * entries are refetched once the constrained state begins.
     */
    public final boolean isFresh(long expiresAt) {
        long remainingTime = expiresAt - System.currentTimeMillis();
        return remainingTime > 0 && remainingTime <= (WebViewSettings.instance.isConstrained() ? SHORT_TTL_MS : LONG_TTL_MS);
    }

    /**
     * A config paired with its absolute expiry time in epoch milliseconds.
     */
    public static class CachedConfig {
        public final MediationConfig config;
        public final long expiresAt;

        public CachedConfig(MediationConfig config, long expiresAt) {
            this.config = config;
            this.expiresAt = expiresAt;
        }
    }
}
