package app.core;

import app.catalog.DeviceInfo;

/**
 * Builds the device description that requests to our servers carry.
 */
public class DeviceInfoBuilder {
    public final boolean forServer;
    /** Whether every part is included, not only the short form. */
    public boolean includeAll;

    /**
     * forServer is fixed for each builder; includeAll may be set after it is built.
     */
    public DeviceInfoBuilder(boolean forServer) {
        this.forServer = forServer;
    }

    public DeviceInfo build(boolean withIds, Object extras) {
        return DeviceInfo.newBuilder().build();
    }
}
