package app.core;

import app.catalog.OfferWallResponse;
import app.catalog.PingRequest;
import app.log.DebugLog;
import app.metrics.RequestOptions;
import app.net.BaseClient;


import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Collects events, counters and the config flag into one pending ping, and sends it to the SDK
 * server once nothing new has been added for the last postpone delay. Its tasks run one at a time
 * on {@link #executor}.
 */
public class PingScheduler {
    private static PingScheduler instance;

    /**
     * A single thread, so the scheduled send and the counter tasks never run at the same time.
     */
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /** Remaining sends per limited event name. */
    public final Map<String, Integer> counters = new HashMap<>();
    /**
     * Starts empty and goes back to empty after a successful send of the same ping.
     */
    private PingRequest pending = PingRequest.DEFAULT_INSTANCE;
    private ScheduledFuture<?> scheduledSend;

    public static synchronized PingScheduler getInstance() {
        if (instance == null) {
            instance = new PingScheduler();
        }
        return instance;
    }

    /**
     * Callers build on the pending ping and store the result back with writePing.
     */
    public static PingRequest.Builder pingRequestBuilder(PingScheduler owner) {
        return owner.pending.toBuilder();
    }

    public void writePing(PingRequest ping) {
        pending = ping;
    }

    /**
     * Each call cancels the earlier send, so the ping goes out delayMillis after the last call.
     * cancel(false) lets a send that is already running finish.
     */
    public void postponePing(long delayMillis) {
        if (scheduledSend != null) {
            scheduledSend.cancel(false);
        }
        scheduledSend = executor.schedule(this::sendPing, delayMillis, TimeUnit.MILLISECONDS);
    }

    private void sendPing() {
        // Read once, so the identity check below can tell whether a new ping was written during
        // the send.
        PingRequest ping = pending;
        try {
            byte[] answer = new BaseClient(ServerUrls.sdkServer).send(ping, "ping", RequestOptions.DEFAULT);
            // The answer carries the server's settings.
            SettingsStore.instance.applyUpdate(OfferWallResponse.DEFAULT_INSTANCE.getParserForType().parseFrom(answer).getUpdate());
            // Only what was sent is dropped; a failed send keeps the ping for the next attempt.
            if (pending == ping) {
                pending = PingRequest.DEFAULT_INSTANCE;
            }
        } catch (Exception e) {
            // Failures are only logged; no retry is scheduled here, and the ping waits for the
            // next postponePing.
            DebugLog.log("Sending ping failed", e);
        }
    }

    /** Adds the counter {@code name} with {@code count} to the pending ping, sent like events after 10000 ms. */
    public void incrementCounter(String name, int count) {
        executor.execute(new ConfigStoreTask(this, name, count, 10000));
    }
}
