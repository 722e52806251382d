/*
 * Records a boolean flag in the scheduler's pending ping request, writes the request back and
 * hands timestamp to postponePing. It follows the same steps as ConfigEventTask: copy the
 * builder's instance, set the field and its presence bit, build and write.
 */
package app.core;

import app.catalog.PingRequest;
import com.google.protobuf.GeneratedMessageLite;

public class ConfigFlagTask implements Runnable {
    public final PingScheduler owner;
    public final boolean enabled;
    public final long timestamp;

    @Override
    public void run() {
        final PingRequest.Builder pingBuilder = PingScheduler.pingRequestBuilder(owner);
        pingBuilder.copyOnWrite();
        PingRequest request = (PingRequest) pingBuilder.instance;
        // Bit 4 marks configFlag as set, so the value counts as present once the request is built.
        request.fieldBits |= 4;
        request.configFlag = enabled;
        owner.writePing((PingRequest) pingBuilder.build());
        owner.postponePing(timestamp);
    }

    public ConfigFlagTask(PingScheduler owner, boolean enabled, long timestamp) {
        this.owner = owner;
        this.enabled = enabled;
        this.timestamp = timestamp;
    }
}
