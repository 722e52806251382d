package app.core;

import android.os.SystemClock;

import app.catalog.AppEvent;
import app.catalog.DeviceInfo;
import app.request.proto.ClientRequest;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.util.List;

/**
 * Wraps a request for our servers, with its action and the device info, into the request that is
 * sent. Subclasses say where in the request the device info goes.
 */
public abstract class RequestFactory {
    /** Elapsed times recorded while requests are built; null when nothing is recorded. */
    public final List<Long> timings;
    /**
     * One collector per factory, shared by every request it builds.
     */
    public final ParamsSource paramsSource = new ParamsSource();

    public RequestFactory(List<Long> timings) {
        this.timings = timings;
    }

    public RequestFactory() {
        this(null);
    }

    /** Collects the device info that requests carry. */
    public static class ParamsSource {
        public DeviceInfo collect(boolean forServer, List<Long> timings) {
            DeviceInfo info = new DeviceInfoBuilder(forServer).build(false, null);
            if (timings != null) {
                // Stamped after collection, so each entry marks when device info was ready.
                timings.add(SystemClock.elapsedRealtime());
            }
            return info;
        }
    }

    /**
     * Puts di into the request's own field; builder comes from the request being wrapped.
     */
    public abstract void setDeviceInfo(MessageLite.Builder builder, DeviceInfo di);

    /** The device info goes into the wrapper when given; null leaves it out. */
    public ClientRequest.Builder newRequest(MessageLite request, String action, DeviceInfo di) {
        ClientRequest.Builder builder = ClientRequest.newBuilder()
                .setPayload(request.toByteString())
                .setAction(action);
        if (di != null) {
            builder.setDeviceInfo(di);
        }
        return builder;
    }

    /** Requests to the ad server carry the device info in the request itself, app events in the wrapper. */
    public ClientRequest.Builder createRequest(GeneratedMessageLite request, String action) {
        if (request instanceof AppEvent) {
            // An app event has no field for it: the wrapper carries the device info.
            return newRequest(request, action, paramsSource.collect(true, timings));
        }
        // toBuilder works on a copy, so the caller's request message is left unchanged.
        MessageLite.Builder builder = request.toBuilder();
        setDeviceInfo(builder, paramsSource.collect(true, timings));
        // Null here so the device info goes out once, in the request, and not again in the
        // wrapper.
        return newRequest(builder.build(), action, null);
    }
}
