package app.core;

import app.catalog.CatalogRequest;
import app.catalog.ClickProto;
import app.catalog.DeviceInfo;
import app.catalog.ImpressionProto;
import app.catalog.ViewProto;
import com.google.protobuf.MessageLite;

import java.util.List;

/**
 * Sets the device info on the request builders that carry one.
 */
public class RequestFieldSetter extends RequestFactory {


    public RequestFieldSetter(List<Long> lastRandomIds) {
        super(lastRandomIds);
    }

    public RequestFieldSetter() {
    }

    /**
     * Only impression, view, click and catalog request builders carry device info; any other builder type throws.
     */
    @Override
    public void setDeviceInfo(MessageLite.Builder builder, DeviceInfo di) {
        if (builder instanceof ImpressionProto.Builder) {
            ((ImpressionProto.Builder) builder).setDeviceInfo(di);
        } else if (builder instanceof ViewProto.Builder) {
            ((ViewProto.Builder) builder).setDeviceInfo(di);
        } else if (builder instanceof ClickProto.Builder) {
            ((ClickProto.Builder) builder).setDeviceInfo(di);
        } else if (builder instanceof CatalogRequest.Builder) {
            ((CatalogRequest.Builder) builder).setDeviceInfo(di);
        } else {
            throw new IllegalArgumentException("Unknown builder type.");
        }
    }
}
