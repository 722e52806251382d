package app.net;

import app.catalog.CatalogException;
import app.log.DebugLog;
import app.metrics.RequestOptions;
import app.support.HttpClient;
import app.support.UrlConfig;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.io.IOException;

/**
 * Sends protobuf requests to one of our servers: the request's bytes are posted to the server's
 * URL followed by the action's name, and the answer's bytes come back.
 */
public class BaseClient {
    public final UrlConfig config;

    public BaseClient(UrlConfig config) {
        this.config = config;
    }

    public byte[] send(MessageLite request, String action, RequestOptions options) throws IOException, CatalogException {
        // The URL is the config's string form with the action name appended directly, so any
        // separator must be part of the config.
        HttpClient.Response response = HttpClient.getInstance().post(config + action, request.toByteArray(), false);
        // Any status other than 200, including other 2xx codes, is treated as a failure.
        if (response.statusCode != 200) {
            throw new CatalogException("HTTP " + response.statusCode + " for " + action);
        }
        return response.body;
    }

    /** The request as it is sent for the action; subclasses wrap it with their own fields. */
    public MessageLite.Builder buildRequest(GeneratedMessageLite request, String action) {
        return request.toBuilder();
    }

    /** Sends the request as built for the action and returns the answer's bytes. */
    public byte[] fetch(GeneratedMessageLite request, String action) throws IOException, CatalogException {
        return send(buildRequest(request, action).build(), action, RequestOptions.DEFAULT);
    }

    /** Returns the answer's bytes, or null when the request failed. */
    public byte[] fetchBytes(GeneratedMessageLite request, String action) {
        // Network and server failures are both logged as warnings and become null; callers must
        // check for null.
        try {
            return fetch(request, action);
        } catch (IOException | CatalogException e) {
            DebugLog.log("Request " + action + " failed", e);
            return null;
        }
    }
}
