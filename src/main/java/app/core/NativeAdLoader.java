package app.core;

import app.catalog.DeviceInfo;
import app.events.Envelope;
import app.events.EventBatch;
import app.events.Header;
import app.network.ServerEndpoint;
import app.network.request.ServerRequest;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

/**
 * Mediation server endpoint that adds a header with device info to envelopes and event batches.
 */
public class NativeAdLoader extends ServerEndpoint {
    public static NativeAdLoader instance;

    public static synchronized NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }
        return instance;
    }

    public final HeaderFiller requestListener =
            new HeaderFiller() {
                @Override
                public void fillHeader(MessageLite.Builder message, DeviceInfo deviceInfo) {
                    // Other message types are sent without a header.
                    if (message instanceof Envelope.Builder) {
                        GeneratedMessageLite.Builder request = (Envelope.Builder) message;
                        Header.Builder header = Header.newBuilder();
                        header.setDeviceInfo(deviceInfo);
                        request.copyOnWrite();
                        Envelope envelope = (Envelope) request.instance;
                        envelope.header = header.build();
                        // Bit 1 marks the header as present.
                        envelope.fieldBits |= 1;
                    } else if (message instanceof EventBatch.Builder) {
                        GeneratedMessageLite.Builder request = (EventBatch.Builder) message;
                        Header.Builder header = Header.newBuilder();
                        header.setDeviceInfo(deviceInfo);
                        request.copyOnWrite();
                        EventBatch batch = (EventBatch) request.instance;
                        batch.header = header.build();
                        batch.fieldBits |= 1;
                    }
                }
            };

    public NativeAdLoader() {
        super(ServerUrls.mediationServer);
    }

    @Override
    public ServerRequest.Builder buildRequest(GeneratedMessageLite request, String path) {
        return requestListener.createRequest(request, path);
    }
}
