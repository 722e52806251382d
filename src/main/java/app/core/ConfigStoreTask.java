/*
 * Builds a Counter message with a name and a count, appends it to the counters list of the
 * scheduler's pending ping request, writes the request back and passes time to postponePing. Each
 * copyOnWrite before builder.instance is touched makes the builder edit its own copy rather than a
 * message that may already be shared.
 */
package app.core;

import app.catalog.Counter;
import app.catalog.PingRequest;
import com.google.protobuf.Internal;

import java.util.Objects;

public class ConfigStoreTask implements Runnable {
    public final PingScheduler owner;
    public final String name;
    public final long time;
    public final int count;

    @Override
    public void run() {
        Counter.Builder counterBuilder = Counter.newBuilder();
        counterBuilder.copyOnWrite();
        Counter withName = (Counter) counterBuilder.instance;
        // A null name fails here with NullPointerException before anything is added to the
        // request.
        Objects.requireNonNull(name);
        withName.fieldBits |= 4;
        withName.name = name;
        counterBuilder.copyOnWrite();
        Counter withCount = (Counter) counterBuilder.instance;
        // Bit 2 records count as present, and bit 4 above records name. Each field is set together
        // with its bit.
        withCount.fieldBits |= 2;
        withCount.count = count;
        final PingRequest.Builder pingBuilder = PingScheduler.pingRequestBuilder(owner);
        pingBuilder.copyOnWrite();
        PingRequest request = (PingRequest) pingBuilder.instance;
        Internal.ProtobufList<Counter> counters = request.counters;
        // Copy the list first if it is still shared with an immutable instance.
        if (!counters.isModifiable()) {
            request.counters = counters.mutableCopyWithCapacity(counters.size() * 2);
        }
        Internal.ProtobufList<Counter> mutableCounters = request.counters;
        // The counter is built only after both fields are set, so the appended message carries
        // both.
        Counter counter = (Counter) counterBuilder.build();
        mutableCounters.add(counter);
        owner.writePing((PingRequest) pingBuilder.build());
        owner.postponePing(time);
    }

    public ConfigStoreTask(PingScheduler owner, String name, int count, long time) {
        this.owner = owner;
        this.name = name;
        this.count = count;
        this.time = time;
    }
}
