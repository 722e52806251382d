/*
 * Coalesces URL fetches. fetch records each callback under its URL and starts a FetchTask only
 * when that URL has no list yet. The task's onPostExecute, run on the main thread, hands one
 * FetchResult to every gathered callback and removes the entry, so a later fetch of that URL
 * downloads again. The callbacks map is touched only while synchronized on it.
 */
package app.support;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches URLs in the background; callers asking for a URL that is already being
 * fetched share the same request.
 */
public class ResourceLoader {

    public static final class FetchTask extends BackgroundTask<Void, Void, FetchResult> {

        public final ResourceLoader loader;
        public final String url;

        public FetchTask(ResourceLoader loader_, String url_) {
            this.loader = loader_;
            this.url = url_;
        }

        @Override
        public FetchResult doInBackground(Void... params) {
            FetchResult result;
            try {
                HttpClient client = HttpClient.getInstance();
                HttpClient.Response resp = client.get(this.url);
                // An error status (400 and up) becomes an error; any other status code is treated
                // as success and its body is delivered.
                if (resp.statusCode >= 400) {
                    result = new FetchResult(null, new IOException("Http " + resp.statusCode));
                } else {
                    result = new FetchResult(resp.body, null);
                }
            } catch (Throwable e) {
                // Any Throwable, network errors included, becomes a result with null data instead
                // of propagating.
                result = new FetchResult(null, e);
            }
            return result;
        }

        @Override
        public void onPostExecute(FetchResult fetchResult) {
            synchronized (this.loader.callbacks) {
                List<Callback<FetchResult>> callbacks =
                        loader.callbacks.get(this.url);
                if (callbacks != null) {
                    for (Callback<FetchResult> callback : callbacks) {
                        callback.onResult(fetchResult);
                    }
                }
                // Removal happens after delivery while the lock is still held, so a fetch racing
                // with delivery waits and then starts a fresh task.
                this.loader.callbacks.remove(this.url);
            }
        }
    }

    public static class FetchResult {
        /**
         * null whenever the fetch failed or returned an error status.
         */
        public final byte[] data;
        public FetchResult(byte[] data_, Throwable e) {
            this.data = data_;
        }
    }

    public final Map<String, List<Callback<FetchResult>>> callbacks = new HashMap<>();

    public ResourceLoader() {
    }

    public void fetch(String url, Callback<FetchResult> callback) {
        synchronized (this.callbacks) {
            boolean active = false;
            List<Callback<FetchResult>> callbacks = this.callbacks.get(url);
            // An existing list means a task for this URL is in flight, so the callback just joins
            // it. Example: two fetches of one URL before completion start one task, and both
            // callbacks get its result.
            if (callbacks != null) {
                active = true;
                callbacks.add(callback);
            } else {
                callbacks = new ArrayList<>();
                callbacks.add(callback);
                this.callbacks.put(url, callbacks);
            }
            if (!active) {
                FetchTask task = new FetchTask(this, url);
                task.execute((Void) null);
            }
        }
    }

}
