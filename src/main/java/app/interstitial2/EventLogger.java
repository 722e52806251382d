package app.interstitial2;

import android.util.Log;

import app.catalog.AdProto;
import app.core.Log2;
import app.internal.task.AdId;
import app.metrics.EventCategory;

import com.google.protobuf.ByteString;

/**
 * Records what happens to mediated requests: each event goes to logcat and to the SDK's debug log,
 * under the request's placement id.
 */
public class EventLogger {
    public static final EventLogger instance = new EventLogger();

    public static EventLogger getInstance() {
        return instance;
    }

    /** The placement id that names the requests for an ad id and type in the logs. */
    public String getPlacementId(AdId adId, AdProto.AdType type) {
        // The type name is lower-cased. For example, a type named INTERSTITIAL with no ad id gives
        // "interstitial_default".
        return type.name().toLowerCase() + "_" + (adId == null ? "default" : adId.toString());
    }

    public void logConfigReceived(String placementId, String configId) {
        log(placementId, "config", configId);
    }

    /**
     * Only the size of the entry id is logged, never its bytes.
     */
    public void logFailed(String placementId, ByteString entryId, LoadError error) {
        log(placementId, "failed", error + ", entry of " + entryId.size() + " bytes");
    }

    public void logNoFill(String placementId) {
        log(placementId, "no_fill", "");
    }

    public void onShown(String placementId) {
        log(placementId, "shown", "");
    }

    /**
     * Every event goes to logcat under "AppBrain" and to the debug log as "mediation_" plus the
     * event name.
     */
    public void log(String placementId, String event, String detail) {
        Log.d("AppBrain", "Mediation " + placementId + ": " + event + " " + detail);
        Log2.newLogEvent(EventCategory.INTERSTITIAL_EVENT, "mediation_" + event)
                .addMessage(placementId + " " + detail).send();
    }
}
