/*
 * Decides, for each app location, which ad network supplies interstitials and when one may be
 * displayed. init must run first: it reads one configuration string per location from default
 * SharedPreferences, falling back to a string resource, and fills the static creators map once.
 * getInterstitial asks the matching creator for data that starts loading at once. show later
 * checks the ExpiryGate, the enabled flag and time limits before it displays READY data, and it
 * tells the CloseListener onClosed(false) whenever it declines.
 */
package app.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.log.DebugLog;
import app.log.LogFactory;
import app.internal.task.AdId;

import com.zalnonex.facecam.R;

import app.support.ActivityTracker;

import app.gate.ExpiryGate;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class InterstitialManager {
    /**
     * READY is the only state in which show displays data. SHOW_WHEN_READY makes onLoaded display
     * at once. SHOWN and ERROR are the states that reload restarts from.
     */
    public enum State {
        LOADING, READY, ERROR, SHOW_WHEN_READY, SHOWN;
    }
    
    public enum Location {
        EXIT(R.string.interstitial_exit),
        IN_APP(R.string.interstitial_in_app);
        
        public int resId;
        
        private Location(int resId) {
            this.resId = resId;
        }
    }
    
    public static interface Creator {
        public InterstitialData create(Activity activity, Location location);
    }
    
    public static Context appContext;
    
    public static boolean enabled = true;
    
    public static long earliestUse;
    
    public static Map<Location, Creator> creators;
    
    /**
     * Stores the current time under last_interstitial; show measures the pause from it, and both
     * show and onLoaded call this at the moment of display.
     */
    public static void recordShown() {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
            .putLong("last_interstitial", System.currentTimeMillis())
            .apply();
    }
    
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // The null check makes init run its body once: creators, enabled and earliestUse are read
        // from preferences only while creators is still null, so later preference changes are not
        // picked up.
        if (creators == null) {
            creators = new HashMap<Location, Creator>();
            SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
            for (Location loc : Location.values()) {
                String def = context.getString(loc.resId);
                String key = new StringBuilder("interstitial_")
                    .append(loc.name().toLowerCase(Locale.ENGLISH)).toString();
                String value = prefs.getString(key, def);
                String debugPrefix = "Instantiating " + value + " for " + loc;
                if (value.equals("none")) {
                    creators.put(loc, new NoOpCreator());
                } else if (value.startsWith("admob/")) {
                    // For example "admob/abc" yields the ad unit ID "abc"; "admob/" alone yields
                    // an empty ID, which AdMobCreator only warns about.
                    String adUnitId = value.substring("admob/".length());
                    creators.put(loc, new AdMobCreator(adUnitId));
                } else if (value.startsWith("appbrain") &&
                    value.length() > "appbrain".length()) {
                    // The character after "appbrain" is skipped as a separator without being
                    // checked. "appbrain/maybe/123" gives param "maybe/123", maybe true, paramId
                    // "/123" and an id parsed from "123". A bare "appbrain" fails the length test
                    // and falls to the unrecognized branch.
                    String param = value.substring("appbrain".length() + 1);
                    boolean maybe;
                    String paramVal;
                    if (param.startsWith("maybe")) {
                        maybe = true;
                        paramVal = "maybe";
                    } else {
                        maybe = false;
                        paramVal = "always";
                        if (!param.startsWith(paramVal)) {
                            DebugLog.warn(value + " should be maybe | always");
                        }
                    }
                    AdId id = null;
                    // This is the text after maybe or always. For example, "/X" yields an id from
                    // "X", and anything else (also a parameter that is neither) leaves id null.
                    String paramId = param.startsWith(paramVal) ? param.substring(paramVal.length()) : "";
                    if (paramId.startsWith("/")) {
                        id = AdId.parse(paramId.substring(1));
                    }
                    creators.put(loc, new AppBrainCreator(maybe, id));
                } else {
                    DebugLog.warn("Unrecognized interstitial config string: " + value +
                        " (use 'none' if you don't want interstitials)");
                    creators.put(loc, new NoOpCreator());
                }
            }
            // The current static values serve as defaults, so an absent key keeps enabled true.
            enabled = prefs.getBoolean("ih_adenabled", enabled);
            earliestUse = prefs.getLong("ih_earliestuse", earliestUse);
        }
    }
    
    public static InterstitialData getInterstitial(Activity activity, Location location) {
        // Returns null when interstitials are disabled, when no creator is mapped, or when the
        // creator itself returns null, as AdMobCreator does without an ad unit ID.
        init(activity);
        Creator creator = creators.get(location);
        if (creator == null) {
            DebugLog.warn("No creator for location " + location);
        }
        if (enabled && creator != null) {
            return creator.create(activity, location);
        } else {
            return null;
        }
    }
    
    /**
     * Shows the interstitial if it is ready and may be shown.
     * If it is not shown, the closeListener is called with false.
     * 
     * @param activity The Activity on which to show the interstitial; don't finish it until onClosed
     * @return Whether an interstitial was shown.
     */
    public static boolean show(
        final Activity activity, final InterstitialData data, final CloseListener closeListener) {
        // The gate allows showing when its timestamp is -1 or 1, blocks it for 0, and otherwise
        // allows it only after the current time passes the stored timestamp; a blocked call still
        // reports not shown.
        if (ExpiryGate.INSTANCE.isEnabled()) {
            init(activity);
            String status =
                "Show interstitial? Data: " + (data != null ? data.state : "null") +
                ", maybe: " + false + ", waitForLoad: " + false +
                ", closeListener: " + true;
            if (activity.isFinishing()) {
                DebugLog.warn("Better not show an interstitial on a finishing Activity, use a closeListener to finish the Activity after the interstitial is closed.");
            }
            if (data != null && (data.state == State.SHOWN || data.state == State.SHOW_WHEN_READY)) {
                DebugLog.warn("Don't try to show the same InterstitialData more than once. If the show method returns true, preload new data before calling show again.");
                // reload restarts loading only from SHOWN, and it clears the old listener.
                // SHOW_WHEN_READY data is left as it is, and in both cases this caller is told not
                // shown.
                data.reload(); // Clear SHOWN state
                return notifyNotShown(closeListener);
            }
            boolean shouldShow;
            if (!enabled) {
                shouldShow = false;
            } else {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
                long now = System.currentTimeMillis();
                // Math.min clamps a stored time in the future to now, so timeSinceInterstitial is
                // never negative; with no stored value it counts from 0 and the first interstitial
                // passes this check.
                long lastInterstitial = Math.min(now, sp.getLong("last_interstitial", 0));
                long lastOnResume = ActivityTracker.lastResumeMillis;
                long timeSinceInterstitial = now - lastInterstitial;
                long timeSinceInterstitialSec = timeSinceInterstitial / 1000;
                long interstitialPause;
                String interstitialPauseString =
                    LogFactory.getRemoteConfig().get("interstitial_pause", null);
                // The setting is in seconds; missing or invalid values fall back to 60 seconds
                try {
                    // For example "30" gives 30,000 ms and a minimum of 15,000 ms since the last
                    // onResume. A value of 0 or less turns showing off entirely.
                    interstitialPause = (long) (1000.0 * Double.parseDouble(interstitialPauseString));
                } catch (Exception e) {
                    interstitialPause = TimeUnit.SECONDS.toMillis(60);
                }
                long minTimeSinceOnResume = interstitialPause / 2;
                long timeSinceOnResume = now - lastOnResume;
                shouldShow =
                    interstitialPause > 0 && timeSinceInterstitial >= interstitialPause &&
                    timeSinceOnResume >= minTimeSinceOnResume;
                long interstitialPauseSec = interstitialPause / 1000;
                long minTimeSinceOnResumeSec = minTimeSinceOnResume / 1000;
                long timeSinceOnResumeSec = timeSinceOnResume / 1000;
            }
            if (shouldShow) {
                // Only READY data is displayed, and LOADING or ERROR data is not queued. The state
                // becomes SHOWN before show runs, so a second show call on the same data is caught
                // by the check above.
                if (data != null && data.state == State.READY) {
                    data.listener = closeListener;
                    data.state = State.SHOWN;
                    recordShown();
                    data.show();
                    return true;
                }
                String notShownMessage =
                    "Not showing interstitial in state " +
                    (data != null ? data.state : "null");
            }
            return notifyNotShown(closeListener);
        } else {
            return notifyNotShown(closeListener);
        }
    }
    
    public static boolean notifyNotShown(final CloseListener listener) {
        if (listener != null) {
            listener.onClosed(false);
        }
        return false;
    }
    
    public static abstract class InterstitialData {
        public final Location location;
        
        public State state = State.LOADING;
        
        public CloseListener listener;
        
        public int timeoutSeconds = 60;
        
        public InterstitialData(Location location) {
            this.location = location;
        }
        
        public abstract void show();
        
        /**
         * Should initiate loading of the interstitial and call
         * onLoaded once it has loaded.
         */
        public abstract void load();
        
        /**
         * Loads again if the interstitial was shown or failed to load.
         */
        public final void reload() {
            if (state == State.SHOWN || state == State.ERROR) {
                listener = null;
                state = State.LOADING;
                load();
            }
        }
        
        /**
         * Subclasses call this when their ad has loaded. Data marked SHOW_WHEN_READY is displayed
         * at once and its show time recorded; any other data waits in READY for show.
         */
        public void onLoaded() {
            timeoutSeconds = 60;
            if (state == State.SHOW_WHEN_READY) {
                state = State.SHOWN;
                recordShown();
                show();
            } else {
                state = State.READY;
            }
        }
        
        /**
         * Reports onClosed(true) to the listener that show attached; without a listener it does
         * nothing.
         */
        public void notifyClosed() {
            if (listener != null) {
                listener.onClosed(true);
            }
        }
    }
    
    public interface CloseListener {
        public void onClosed(boolean shown);
    }
}
