/*
 * Singleton client for the mediation server that builds its requests through requestListener.
 * Before they are sent, requestListener puts device info into MediationConfigRequest and
 * EventBatch messages. Each of the two gets a Header holding the device info, marked present with
 * bit 1, and other message types are left untouched.
 */
package app.core;

import app.catalog.DeviceInfo;
import app.events.MediationConfigRequest;
import app.events.EventBatch;
import app.events.Header;
import app.net.BaseClient;
import app.request.proto.ClientRequest;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

public class NativeAdLoader extends BaseClient {
    public static NativeAdLoader instance;

    public static synchronized NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }
        return instance;
    }

    /**
     * Only setDeviceInfo is overridden here; createRequest, which buildRequest calls, comes from
     * RequestFactory.
     */
    public final RequestFactory requestListener =
            new RequestFactory() {
                @Override
                public void setDeviceInfo(MessageLite.Builder message, DeviceInfo deviceInfo) {
                    if (message instanceof MediationConfigRequest.Builder) {
                        MediationConfigRequest.Builder request = (MediationConfigRequest.Builder) message;
                        Header.Builder header = Header.newBuilder();
                        header.setDeviceInfo(deviceInfo);
                        // copyOnWrite runs before instance is reached, so the header lands on the
                        // builder's own copy.
                        request.copyOnWrite();
                        MediationConfigRequest envelope = request.instance;
                        envelope.header = header.build();
                        envelope.fieldBits |= 1;
                    } else if (message instanceof EventBatch.Builder) {
                        EventBatch.Builder request = (EventBatch.Builder) message;
                        Header.Builder header = Header.newBuilder();
                        header.setDeviceInfo(deviceInfo);
                        request.copyOnWrite();
                        EventBatch batch = request.instance;
                        batch.header = header.build();
                        batch.bitField0_ |= 1;
                    }
                }
            };

    public NativeAdLoader() {
        // The base server address comes from ServerUrls.mediationServer when the instance is
        // constructed.
        super(ServerUrls.mediationServer);
    }

    @Override
    public ClientRequest.Builder buildRequest(GeneratedMessageLite request, String path) {
        return requestListener.createRequest(request, path);
    }
}
