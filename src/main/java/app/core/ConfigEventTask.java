/*
 * Appends one event to the scheduler's pending ping request, writes the request back through
 * owner.writePing and hands delay to owner.postponePing. Limited events use a per-name counter in
 * owner.counters. A count of 0 or less drops the event, and a name with no entry passes without
 * being counted.
 */
package app.core;

import app.catalog.PingEvent;
import app.catalog.PingRequest;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

import java.util.Objects;

public class ConfigEventTask implements Runnable {
    public final PingScheduler owner;
    public final PingEvent event;
    public final long delay;

    @Override
    public void run() {
        if (event.isLimited()) {
            Integer count = owner.counters.get(event.name);
            // Example: a stored count of 3 lets this event through and leaves 2. Once the count
            // reaches 0, later events with that name are dropped before the request is touched.
            if (count != null) {
                if (count <= 0) {
                    return;
                }
                owner.counters.put(event.name, count - 1);
            }
        }
        final PingRequest.Builder pingBuilder = PingScheduler.pingRequestBuilder(owner);
        pingBuilder.copyOnWrite();
        PingRequest request = (PingRequest) pingBuilder.instance;
        Objects.requireNonNull(event);
        Internal.ProtobufList<PingEvent> events = request.events;
        // Copy the list first if it is still shared with an immutable instance.
        if (!events.isModifiable()) {
            // The copy gets twice the current size as capacity, which leaves room for further
            // appends.
            request.events = events.mutableCopyWithCapacity(events.size() * 2);
        }
        request.events.add(event);
        owner.writePing((PingRequest) pingBuilder.build());
        owner.postponePing(delay);
    }

    public ConfigEventTask(PingScheduler owner, PingEvent event, long delay) {
        this.owner = owner;
        this.event = event;
        this.delay = delay;
    }
}
