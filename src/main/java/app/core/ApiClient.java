/*
 * Sends protobuf requests to the ad server path and parses the returned bytes with a parser the
 * caller supplies. The request envelope comes from the RequestFieldSetter held in factory, and
 * getInstance lazily creates one shared client under the class lock.
 */
package app.core;

import app.net.BaseClient;
import app.request.proto.ClientRequest;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * Client for the ad server. Requests are built by a {@link RequestFieldSetter}.
 */
public class ApiClient extends BaseClient {
    public final RequestFactory factory;
    public static ApiClient instance;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Returns null when fetchBytes yields no bytes. Otherwise a malformed body surfaces as
     * InvalidProtocolBufferException.
     */
    public final <T> T parseResponse(GeneratedMessageLite request, String urlSuffix, Parser<T> parser)
            throws InvalidProtocolBufferException {
        byte[] bytes = fetchBytes(request, urlSuffix);
        if (bytes == null) {
            return null;
        }
        return parser.parseFrom(bytes);
    }

    public ApiClient() {
        super(ServerUrls.adServerPath);
        this.factory = new RequestFieldSetter();
    }

    @Override
    public ClientRequest.Builder buildRequest(GeneratedMessageLite request, String pathSuffix) {
        return factory.createRequest(request, pathSuffix);
    }

}
