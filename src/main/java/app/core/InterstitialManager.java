/*
 * Picks configured interstitial events for a trigger type and tries to show them. loadEvents reads
 * the event list from settings as URL-safe Base64 protobuf and then adds or removes the user
 * comeback entry according to a stored opt-out setting. tryShow keeps the events that match the
 * type and a caller filter, and tries each in turn until one is shown. showInterstitial builds an
 * ad config and two throttles, taken from the event or from settings defaults, and hands them to a
 * new InterstitialController. The singleton keeps an enabled switch and the time of the last
 * interstitial shown, which tryShow uses to ignore calls within 2 seconds.
 */
package app.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import app.catalog.InterstitialEvent;
import app.catalog.InterstitialEventList;
import app.catalog.SkipReason;
import app.catalog.config.ThrottleParams;
import app.internal.task.AdConfigBuilder;
import app.internal.task.OptOutState;
import app.log.DebugLog;
import app.support.PrefStore;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InterstitialManager {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Caller-supplied test that tryShow applies after the type check.
     */
    public interface InterstitialFilter {
        boolean matches(InterstitialEvent event);
    }

    /**
     * Holder-class idiom: INSTANCE is created on first access to InstanceHolder, and class
     * initialization makes that creation thread safe.
     */
    public static class InstanceHolder {
        public static final InterstitialManager INSTANCE =
                new InterstitialManager();
    }

    /**
     * When false, tryShow returns at once.
     */
    public boolean enabled = true;

    /**
     * Long.MIN_VALUE means nothing has been shown yet, so the 2-second check in tryShow passes
     * from the start.
     */
    public long lastShownTime = Long.MIN_VALUE;

    public final List<InterstitialEvent> loadEvents() {
        List<InterstitialEvent> events = new ArrayList<>();
        SettingsStore sc = SettingsStore.InstanceHolder.INSTANCE;
        String base64eventList = sc.getString("actintevts", null);
        if (base64eventList != null) {
            // A malformed Base64 string (IllegalArgumentException) or bad protobuf bytes leaves
            // the list empty, and the opt-out handling below still runs.
            try {
                byte[] serializedList = Base64.decode(base64eventList, Base64.URL_SAFE);
                InterstitialEventList wrapper =
                        InterstitialEventList.DEFAULT_INSTANCE.getParserForType().parseFrom(
                                serializedList);
                events.addAll(wrapper.events);
            } catch (InvalidProtocolBufferException e) {
            } catch (IllegalArgumentException e) {
            }
        }
        PrefStore prefs = sc.getPrefs();
        // The stored int is used as an OptOutState ordinal and defaults to the first constant when
        // unset. A value outside the enum's range throws ArrayIndexOutOfBoundsException.
        OptOutState config = OptOutState.values()[prefs.getInt("usrcmbtr_conf", 0)];
        switch (config) {
            case OFF:
                // Remove 'user comeback' interstitial
                for (Iterator<InterstitialEvent> iterator = events.iterator();
                        iterator.hasNext(); ) {
                    InterstitialEvent event = iterator.next();
                    if (event.getType() ==
                            InterstitialEvent.Type.USER_COMEBACK) {
                        iterator.remove();
                    }
                }
                break;

            case ON:
                // Add 'user comeback' interstitial if not already configured
                boolean hasUserComeback = false;
                // Only presence matters, so the scan stops at the first user comeback event.
                for (InterstitialEvent event : events) {
                    if (event.getType() ==
                            InterstitialEvent.Type.USER_COMEBACK) {
                        hasUserComeback = true;
                        break;
                    }
                }
                if (!hasUserComeback) {
                    InterstitialEvent.Builder eventBuilder =
                            InterstitialEvent.newBuilder();
                    // User comeback interstitial: once every 5 min, and 100% sample rate
                    InterstitialEvent.IntervalTrigger.Builder triggerBuilder =
                            InterstitialEvent.IntervalTrigger.newBuilder();
                    triggerBuilder.copyOnWrite();
                    InterstitialEvent.IntervalTrigger trigger =
                            (InterstitialEvent.IntervalTrigger) triggerBuilder.instance;
                    // Bit 1 marks intervalMillis as set. 5 * 60 * 1000 gives 300000 ms.
                    trigger.fieldBits |= 1;
                    trigger.intervalMillis = 5 * 60 * 1000;
                    eventBuilder.copyOnWrite();
                    InterstitialEvent withTrigger = (InterstitialEvent) eventBuilder.instance;
                    withTrigger.trigger = triggerBuilder.build();
                    // triggerCase is set together with trigger so the oneof records which trigger
                    // it holds.
                    withTrigger.triggerCase = 2;
                    eventBuilder.copyOnWrite();
                    InterstitialEvent withType = (InterstitialEvent) eventBuilder.instance;
                    withType.fieldBits |= 1;
                    withType.type = 1;
                    eventBuilder.copyOnWrite();
                    InterstitialEvent withName = (InterstitialEvent) eventBuilder.instance;
                    withName.fieldBits |= 0x10;
                    withName.mediationName = "event_user_comeback";
                    eventBuilder.copyOnWrite();
                    InterstitialEvent withRate = (InterstitialEvent) eventBuilder.instance;
                    withRate.fieldBits |= 8;
                    withRate.sampleRate = 1.0;
                    events.add((InterstitialEvent) eventBuilder.build());
                }
                break;

            case FROM_DASHBOARD:
                // FROM_DASHBOARD leaves the list exactly as it was loaded from settings.
                break;

            default:
                DebugLog.warn(
                        "Unhandled config: " + config);
                break;
        }
        return events;
    }

    /**
     * Returns whether the event's interstitial was shown, and records lastShownTime on success.
     * Screen type 1 selects fullscreen and 2 selects a dialog. Any other value, or no screen type,
     * leaves the builder's default display mode.
     */
    public final boolean showInterstitial(Context context, InterstitialEvent event) {
        AdConfigBuilder configBuilder = new AdConfigBuilder();
        configBuilder.setMediationName(event.mediationName);
        if (event.hasScreenType()) {
            if (event.screenType == 1) {
                configBuilder.displayMode = AdConfigBuilder.DisplayMode.FULLSCREEN;
            } else if (event.screenType == 2) {
                configBuilder.displayMode = AdConfigBuilder.DisplayMode.DIALOG;
            }
        }

        ThrottleParams localThrottle;
        // Bit 2 means the event carries its own throttle. Otherwise one is built from the settings
        // "intldint" (in seconds, default 0) and "intldsam" (default 1.0). Example: an intldint of
        // 30 gives intervalMillis 30000.
        if ((event.fieldBits & 2) == 2) {
            localThrottle = event.getThrottle();
        } else {
            SettingsStore sc = SettingsStore.InstanceHolder.INSTANCE;
            // Multiplying by 1000L makes the product a long, so a large number of seconds doesn't
            // overflow int.
            long interval = sc.getInt("intldint", 0) * 1000L;
            double sampleRate = sc.getDouble("intldsam", 1.0);
            ThrottleParams.Builder throttleBuilder = ThrottleParams.newBuilder();
            throttleBuilder.copyOnWrite();
            ThrottleParams withInterval = (ThrottleParams) throttleBuilder.instance;
            withInterval.fieldBits |= 1;
            withInterval.intervalMillis = interval;
            throttleBuilder.copyOnWrite();
            ThrottleParams withRate = (ThrottleParams) throttleBuilder.instance;
            withRate.fieldBits |= 2;
            withRate.sampleRate = sampleRate;
            localThrottle = (ThrottleParams) throttleBuilder.build();
        }
        ThrottleParams offerWallThrottle;
        // Bit 4 means the event has its own offer wall throttle. Otherwise the "offerwall" setting
        // is used, defaulting to 86400 seconds (86400000 ms), together with "intshsam".
        if ((event.fieldBits & 4) == 4) {
            offerWallThrottle = event.getOfferWallThrottle();
        } else {
            SettingsStore sc =
                    SettingsStore.InstanceHolder.INSTANCE;
            long interval = sc.getInt("offerwall", 86400)
                    * 1000L;
            double sampleRate = sc.getDouble("intshsam", 1.0);
            ThrottleParams.Builder throttleBuilder = ThrottleParams.newBuilder();
            throttleBuilder.copyOnWrite();
            ThrottleParams withInterval = (ThrottleParams) throttleBuilder.instance;
            withInterval.fieldBits |= 1;
            withInterval.intervalMillis = interval;
            throttleBuilder.copyOnWrite();
            ThrottleParams withRate = (ThrottleParams) throttleBuilder.instance;
            withRate.fieldBits |= 2;
            withRate.sampleRate = sampleRate;
            offerWallThrottle = (ThrottleParams) throttleBuilder.build();
        }

        // The event's own sample rate wins, and AdPresenter's default applies only when the event
        // has none.
        double sampleRate = event.hasSampleRate()
                                    ? event.sampleRate
                                    : AdPresenter.defaultSampleRate();

        SkipReason offerWallSource = null;
        // The mapping follows the declaration order of InterstitialEvent.Type. Ordinals 0 and 1
        // get a skip reason, and any other type logs an error and passes null on.
        switch (event.getType().ordinal()) {
            case 0:
                offerWallSource = SkipReason.USER_COMEBACK_INTERSTITIAL_EVENT;
                break;
            case 1:
                offerWallSource = SkipReason.ACTIVITY_STARTED_INTERSTITIAL_EVENT;
                break;
            default:
                DebugLog.logError(
                        "Missing OfferWallSource for InterstitialEventType " +
                                event.getType());
                break;
        }
        InterstitialController controller =
                new InterstitialController(new InterstitialOptions(configBuilder), localThrottle,
                        null, null, false);
        // updateActivity runs before preload, both while holding the controller's monitor, and
        // showInterstitial is then called outside it.
        synchronized (controller) {
            controller.updateActivity(context);
            controller.preload();
        }
        boolean shown = controller.showInterstitial(context, offerWallThrottle, sampleRate,
                offerWallSource);
        if (shown) {
            // elapsedRealtime is used, so the 2-second gap checked in tryShow is not affected by
            // wall-clock changes.
            lastShownTime = SystemClock.elapsedRealtime();
        }
        return shown;
    }

    /**
     * Synchronized, so concurrent calls run one at a time and each sees lastShownTime from the
     * previous call. Example: an interstitial shown at elapsed time 10000 and a call at 11500 give
     * 10000 > 9500, so the call returns.
     */
    public synchronized void tryShow(
            Context context, InterstitialEvent.Type type, InterstitialFilter filter) {
        if (!enabled || lastShownTime >
                SystemClock.elapsedRealtime() - 2000) {
            return;
        }
        List<InterstitialEvent> events = loadEvents();
        for (InterstitialEvent event : events) {
            if (event.getType() == type && filter.matches(event)) {
                // The loop stops at the first event that is shown. An event that fails to show
                // falls through to the next matching one.
                if (showInterstitial(context, event)) {
                    break;
                }
            }
        }
    }

    /**
     * Private, so InstanceHolder is the only place an instance is created.
     */
    private InterstitialManager() {
    }
}
