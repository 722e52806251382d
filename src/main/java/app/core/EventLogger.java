/*
 * Turns status callbacks into ping events. Each message is cut to 20 characters, stamped with the
 * current time and the error code, and queued on the ping scheduler's executor with a delay of
 * 10000. Nothing is recorded when the web view settings are disabled or the "convoff" setting is
 * non-zero.
 */
package app.core;

import app.catalog.PingEvent;
import app.internal.task.StatusListener;

public class EventLogger implements StatusListener {
    public static EventLogger instance;

    @Override
    public void onStatus(String message, int errorCode) {
        if (!WebViewSettings.instance.isEnabled() || SettingsStore.InstanceHolder.INSTANCE
                .getInt("convoff", 0) != 0) {
            return;
        }
        // Example: a 25-character message keeps its first 20 characters. A null message goes on to
        // setName unchanged.
        if (message != null && message.length() > 20) {
            message = message.substring(0, 20);
        }
        PingEvent.Builder event = PingEvent.newBuilder();
        long currentTimeMillis = System.currentTimeMillis();
        event.copyOnWrite();
        PingEvent withTime = event.instance;
        withTime.fieldBits |= 4;
        withTime.time = currentTimeMillis;
        event.setName(message);
        event.copyOnWrite();
        PingEvent withCode = event.instance;
        withCode.fieldBits |= 2;
        withCode.code = errorCode;
        PingScheduler ps = PingScheduler.getInstance();
        ps.executor.execute(new ConfigEventTask(ps, event.build(), 10000));
    }

    /**
     * Lazily created singleton. The method is synchronized, so concurrent first calls still create
     * only one instance.
     */
    public static synchronized EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }
}
