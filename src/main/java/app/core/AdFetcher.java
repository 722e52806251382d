package app.core;

import android.os.SystemClock;
import android.text.TextUtils;

import app.catalog.Catalog;
import app.catalog.CatalogRequest;
import app.catalog.SkipReason;
import app.support.BackgroundTask;
import app.support.Callback;
import app.support.PackageUtil;
import app.support.RandomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the centralized entry point for fetching catalogs, caching them and de-duping
 * requests.
 */
public class AdFetcher {
  public static final String TAG = "k1";

  public static AdFetcher instance = new AdFetcher();

  /**
   * Entries are never evicted; a stale entry stays until the next fetch for its key overwrites it
   * after expiry.
   */
  public final Map<RequestKey, CachedAd> cache = new HashMap<RequestKey, CachedAd>();
  /**
   * A key is present only while a request for it is in flight; its list gathers every callback
   * waiting on that request.
   */
  public final Map<RequestKey, List<Callback<AdResult>>> pendingCallbacks =
      new HashMap<RequestKey, List<Callback<AdResult>>>();
  public String selectedId;

  public AdFetcher() {
  }

  /**
   * Result of a fetch, holding the response from the server.
   */
  public class AdResult {
    public final Catalog response;

    public AdResult(Catalog response) {
      this.response = response;
    }

    /**
     * Picks a random tag index weighted by its size, skipping the previously selected tag and
     * tags for which package info is found. Returns -1 if no index was picked.
     */
    public int selectWeightedIndex() {
      List<Integer> candidateIndices = new ArrayList<Integer>();
      for (int index = 0; index < response.getTagCount(); index++) {
        String tagId = response.getTag(index);
        // Excluding the last selected tag means two consecutive calls never pick the same tag
        // while another candidate exists.
        if (!tagId.equals(selectedId) && PackageUtil.getPackageInfo(tagId) == null) {
          candidateIndices.add(index);
        }
      }

      if (!candidateIndices.isEmpty()) {
        int totalWeight = 0;
        for (int index : candidateIndices) {
          totalWeight += response.getSizes().get(index);
        }

        // Each candidate owns a slice of [0, totalWeight) as wide as its size. With sizes 3 and 1,
        // values 0 to 2 pick the first and 3 picks the second.
        int randomValue = RandomUtil.nextBounded(totalWeight);
        for (int index : candidateIndices) {
          randomValue -= response.getSizes().get(index);
          // A zero-size candidate can never reach a negative value, so it is never picked.
          if (randomValue < 0) {
            selectedId = response.getTag(index);
            return index;
          }
        }
      }
      return -1;
    }
  }

  public static class CachedAd {
    public final AdResult result;
    public final long expiresAt;

    /**
     * Expiry uses elapsedRealtime, so wall-clock changes do not shorten or lengthen a cached
     * entry.
     */
    public CachedAd(AdResult result) {
      this.result = result;
      long time = SystemClock.elapsedRealtime();
      long expiryTime;
      if (result == null) {
        // A failed request is kept for a shorter time.
        expiryTime = time + 2 * 60 * 1000L;
      } else {
        expiryTime = time + 7 * 60 * 1000L;
      }
      this.expiresAt = expiryTime;
    }
  }

  /**
   * Cache key for catalog requests of AdFetcher. The {@link #equals(Object)} and {@link #hashCode()}
   * methods are implemented for this class.
   */
  public static class RequestKey {
    public final SkipReason request;
    public final Integer variant;
    public final String adUnit;

    public RequestKey(SkipReason request, Integer variant, String adUnit) {
      this.request = request;
      this.variant = variant;
      this.adUnit = adUnit;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || RequestKey.class != obj.getClass()) {
        return false;
      }

      RequestKey other = (RequestKey) obj;
      // SkipReason is compared by identity, so this relies on its values being single instances
      // such as enum constants.
      return request == other.request
          && (variant != null ? variant.equals(other.variant) : other.variant == null)
          && (adUnit != null ? adUnit.equals(other.adUnit) : other.adUnit == null);
    }

    @Override
    public int hashCode() {
      int result = request == null ? 0 : request.hashCode();
      result = 31 * result + (variant != null ? variant.hashCode() : 0);
      result = 31 * result + (adUnit != null ? adUnit.hashCode() : 0);
      return result;
    }
  }

  /**
   * Fetches a catalog asynchronously and passes the result to the callback. Failed responses and
   * responses without a summary are cached per request (2 minutes after a failure, 7 minutes
   * otherwise), and concurrent calls with the same arguments share a single request.
   *
   * @param callback Receives the result, or null if the request failed.
   */
  public void fetchAd(SkipReason request, Integer variant, String adUnit,
      final Callback<AdResult> callback) {
    final RequestKey key = new RequestKey(request, variant, adUnit);
    CachedAd cached = cache.get(key);
    // An expired entry is ignored here and replaced when the new response arrives.
    boolean isCacheValid = cached != null && cached.expiresAt > SystemClock.elapsedRealtime();
    if (isCacheValid) {
      callback.onResult(cached.result);
      return;
    }

    // The check must happen before the put below; otherwise the first caller would also see a
    // pending list and no request would ever start.
    boolean hasOtherRequests = pendingCallbacks.containsKey(key);
    List<Callback<AdResult>> callbacks = pendingCallbacks.get(key);
    if (callbacks == null) {
      callbacks = new ArrayList<Callback<AdResult>>();
      pendingCallbacks.put(key, callbacks);
    }
    callbacks.add(callback);
    // A later caller only joins the list; the request already in flight answers it.
    if (hasOtherRequests) {
      return;
    }
    final long startTime = SystemClock.elapsedRealtime();
    new BackgroundTask<Void, Void, Catalog>() {

      @Override
      public Catalog doInBackground(Void... params) {
        CatalogRequest.Builder builder = CatalogRequest.newBuilder();
        if (key.request != null) {
          builder.setSkipReason(key.request);
        }
        if (key.variant != null) {
          builder.setVariant(key.variant);
        }
        // An empty ad unit is treated like null and left out of the request.
        if (!TextUtils.isEmpty(key.adUnit)) {
          builder.setAdUnit(key.adUnit);
        }

        try {
          return ApiClient.getInstance()
              .parseResponse(builder.build(), "ba", Catalog.getDefaultInstance().getParserForType());
        } catch (Exception e) {
          // Any failure becomes a null result, which is cached for the shorter failure period.
          return null;
        }
      }

      @Override
      public void onPostExecute(Catalog response) {
        AdResult result;
        if (response == null) {
          result = null;
        } else {
          result = new AdResult(response);
        }
        // Responses that have a summary are never cached, so every later call for that key fetches
        // again.
        if (result == null || !result.response.hasSummary()) {
          cache.put(key, new CachedAd(result));
        }
        // Removing the key before the callbacks run lets a callback start a fresh fetch for the
        // same key.
        for (Callback<AdResult> callback : pendingCallbacks.remove(key)) {
          callback.onResult(result);
        }
      }
    }.execute();
  }
}
