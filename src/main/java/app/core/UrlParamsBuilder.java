package app.core;

import android.net.Uri;

import app.metrics.EventCategory;

/**
 * The parameters the SDK adds to its ad addresses, and the sampled reports of banner events.
 */
public class UrlParamsBuilder {
    public static final UrlParamsBuilder instance = new UrlParamsBuilder();

    /**
     * Reports an event of the ad shown under that tag to the SDK's log, for the share of events
     * the server setting of that key asks for (none by default); the level says how much it is
     * sampled down by the log.
     */
    public void report(String tag, String key, int level) {
        // With the default 0.0 nothing is ever sent, since Math.random() is never below 0; a
        // setting of 0.01 sends about one event in a hundred.
        if (Math.random() < SettingsStore.instance.getDouble(key, 0.0)) {
            Log2.newLogEvent(EventCategory.SDK_EVENT, key).addMessage(level + " " + tag).send();
        }
    }

    /** A query string: "&key=value" for each parameter added. */
    public static class Builder {
        public final StringBuilder query = new StringBuilder();

        public Builder add(String key, String value) {
            // Every parameter starts with '&', so the result is meant to follow an address that
            // already has a query.
            query.append('&').append(key).append('=').append(Uri.encode(value));
            return this;
        }

        public Builder setAdId(int adId) {
            return add("adid", String.valueOf(adId));
        }

        public Builder addPlacement(String placement) {
            return placement == null ? this : add("pl", placement);
        }

        /** Parameters already encoded, as AdPresenter.encodeParams gives them. */
        public Builder setEncodedParams(String params) {
            // Appended without encoding, so params must already be URL-encoded.
            query.append("&p=").append(params);
            return this;
        }

        @Override
        public String toString() {
            return query.toString();
        }
    }
}
