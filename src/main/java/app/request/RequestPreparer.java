package app.request;

import app.request.proto.ClientRequest;

/**
 * Fills the default fields into an outgoing request just before it is sent.
 */
public class RequestPreparer {
    public final RequestDefaults defaults;

    public RequestPreparer(RequestDefaults defaults) {
        this.defaults = defaults;
    }

    /** Fields the request already has are kept. */
    public void prepare(ClientRequest.Builder request) {
        // The presence bit is checked rather than the value, so an explicitly set 0 is kept. This
        // must run before the request is built.
        if (!request.hasSdkVersion()) {
            request.setSdkVersion(defaults.getSdkVersion());
        }
        if (!request.hasTime()) {
            request.setTime(defaults.getTime());
        }
    }
}
