/*
 * Drives one interstitial ad through a preload-and-show state machine held in state and guarded by
 * the controller's monitor. preload() either defers itself through a delayed main-looper runnable,
 * starts a mediation waterfall, or calls tryPreload, which decides at once. tryShow needs a
 * finished or on-demand preload, passes throttling, and posts the show to the UI thread. Each load
 * gets a fresh wrappedListener whose callbacks are dropped once it is replaced, and onDismissed
 * returns to CLOSED and replays any preload requested in the meantime. The static preloadCache and
 * failureCache are shared by every controller and keyed by AdId.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.catalog.AdProto;
import app.catalog.SkipReason;
import app.catalog.config.ThrottleParams;
import app.interstitial2.ConfigFetchTask;
import app.interstitial2.EventLogger;
import app.interstitial2.InterstitialWaterfallLoader;
import app.interstitial2.PlacementRegistry;
import app.internal.task.AdId;
import app.internal.task.InterstitialListener;
import app.log.DebugLog;
import app.support.AppPrefs;
import app.support.PrefEditor;
import app.support.PrefStore;
import app.support.UiThread;

public class InterstitialController {
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Runs the deferred preload. It rechecks the state because a transition may have happened
	 * before it ran. It moves to CLOSED first because preload() ignores calls made in
	 * PRELOAD_SCHEDULED.
	 */
	public final Runnable preloadRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (InterstitialController.this) {
				if (state != PreloadState.PRELOAD_SCHEDULED) {
					DebugLog.warn("Unexpected state in onScheduledPreload: " + state);
					return;
				}
				setState(PreloadState.CLOSED);
				preload();
			}
		}
	};

	/**
	 * Shared across all controllers: preloadCache records failed tryPreload attempts and
	 * failureCache records failed mediation loads. Time left in either one delays the next preload
	 * or show.
	 */
	public static final RateLimiter<AdId> preloadCache = new RateLimiter<>();
	public static final RateLimiter<AdId> failureCache = new RateLimiter<>();

	public Activity activity;
	public InterstitialListener wrappedListener;
	public InterstitialWaterfallLoader mediationAd;

	public final InterstitialOptions emptyAdRequest;
	public InterstitialOptions adRequest;
	public final ThrottleParams throttleParams;
	public final Runnable onDismissRunnable;
	public final InterstitialListener listener;

	public PreloadState state = PreloadState.CLOSED;
	/**
	 * Wall-clock time of the last preload start. tryShow stores it as last_intload_time, and it is
	 * 0 when the show had to preload on demand.
	 */
	public long lastPreloadTime;
	/**
	 * Set by every preload() call and not cleared in this class; onDismissed uses it to preload
	 * again after an unpreloaded show.
	 */
	public boolean preloadRequested;
	public final boolean mediationEnabled;

	/**
	 * Remembers the activity behind the context; a different activity replaces the old one after a
	 * warning.
	 */
	public final void updateActivity(Context context) {
		Activity newActivity = UiThread.findActivity(context);
		if (activity != null && activity != newActivity) {
			DebugLog.warn("InterstitialBuilder used with multiple activities");
		}
		activity = newActivity;
	}

	/**
	 * Takes the longer of the two waits. For example, 2000 ms left in preloadCache and 5000 ms in
	 * failureCache gives 5000.
	 */
	public final long getRemainingDelay() {
		return Math.max(
			preloadCache.remainingMillis(adRequest.adId),
			failureCache.remainingMillis(adRequest.adId));
	}

	/**
	 * Decides a non-mediated preload on the spot. It needs WebViewSettings to report enabled and
	 * AdPresenter to be ready. With throttleParams, it rejects loads within intervalMillis of
	 * last_intload_time and samples the rest at sampleRate. The result sets the state, replaces
	 * the listener and updates preloadCache, and the client listener is told through a UI-thread
	 * post.
	 */
	public final boolean tryPreload(String preloadReason) {
		boolean success = false;
		if (WebViewSettings.instance.isEnabled() && AdPresenter.isReady()) {
			if (throttleParams == null) {
				success = true;
			} else {
				PrefStore prefStore = SettingsStore.instance.getPrefs();
				long lastLoadTime = prefStore.getLong("last_intload_time", 0L);
				long t = System.currentTimeMillis();
				boolean throttled = false;
				// A stored time in the future is reset to 0, and this attempt counts as
				// unthrottled.
				if (lastLoadTime > t) {
					// System clock has changed to the past.
					PrefEditor editor = new PrefEditor(prefStore);
					editor.putLong("last_intload_time", 0L);
					AppPrefs.commitEditor(editor);
				} else {
					// Example: interval 60000, last load at 100000 and now 130000 gives 100000 >
					// 70000, so the load is throttled.
					throttled = lastLoadTime > t - throttleParams.intervalMillis;
				}
				if (!throttled) {
					success = Math.random() < throttleParams.sampleRate;
				}
			}
		}
		if (success) {
			setState(PreloadState.PRELOADED);
			createListener();
			// Appends the reason once. For example, analyticsId "a" with reason "not_preloaded"
			// becomes "a&not_preloaded", and an empty id becomes just the reason.
			if (!TextUtils.isEmpty(preloadReason) &&
				!(adRequest.analyticsId != null && adRequest.analyticsId.contains(preloadReason))) {
				adRequest = new InterstitialOptions(adRequest,
					TextUtils.isEmpty(adRequest.analyticsId) ?
						preloadReason : (adRequest.analyticsId + "&" + preloadReason));
			}
			// A successful preload clears any wait recorded for this ad id.
			synchronized (preloadCache) {
				preloadCache.cache.remove(adRequest.adId);
			}
		} else {
			setState(PreloadState.CLOSED);
			createListener();
			// Recording the failure makes getRemainingDelay return a wait for this ad id, so the
			// next preload is scheduled instead of retried at once.
			preloadCache.recordFailure(adRequest.adId);
		}

		if (listener != null) {
			Runnable r;
			if (success) {
				r = new Runnable() {
					@Override
					public void run() {
						listener.onAdLoaded();
					}
				};
			} else {
				r = new LoadFailedTask(this);
			}
			UiThread.handler.post(r);
		}
		return success;
	}

	/**
	 * Ignores calls while a preload is running, ready or scheduled, and defers the call while an
	 * ad is showing. It schedules itself when a cache wait is pending. Otherwise it uses up
	 * adRequest, resetting it to emptyAdRequest after taking the validated ad id.
	 */
	public final void preload() {
		preloadRequested = true;
		if (state == PreloadState.PRELOADING
			|| state == PreloadState.PRELOADED
			|| state == PreloadState.PRELOAD_SCHEDULED
			|| state == PreloadState.SHOWING_WITH_PENDING_PRELOAD) {
			Log.println(Log.WARN, "AppBrain", "Interstitial already preloaded, ignoring preload");
			return;
		}

		if ((state == PreloadState.SHOWING
				|| state == PreloadState.SHOWING_WITHOUT_PRELOAD)) {
			Log.println(Log.INFO, "AppBrain", "Interstitial is showing, preload is scheduled for when interstitial is closed.");
			setState(PreloadState.SHOWING_WITH_PENDING_PRELOAD);
			return;
		}

		long remainingDelay = getRemainingDelay();
		if (remainingDelay > 0) {
			Log.println(
				Log.INFO,
				"AppBrain",
				"Scheduling preload in " + remainingDelay / 1000.0 + " sec.");
			// setState must run before postDelayed, because setState removes pending
			// preloadRunnable callbacks and would cancel the new post.
			setState(PreloadState.PRELOAD_SCHEDULED);
			handler.postDelayed(preloadRunnable, remainingDelay);
			return;
		}
		lastPreloadTime = System.currentTimeMillis();
		AdId adId = InterstitialOptions.validateAdId(adRequest.adId);
		adRequest = emptyAdRequest;
		PlacementRegistry controller = PlacementRegistry.instance;
		if (mediationEnabled && controller.isPlacementEnabled(adId)) {
			setState(PreloadState.PRELOADING);
			// createListener destroys and clears any existing mediationAd, so it has to run before
			// the new loader is stored.
			createListener();
			InterstitialWaterfallLoader mediationAd = new InterstitialWaterfallLoader(activity, adId, EventLogger.getInstance()
				.getPlacementId(adId, AdProto.AdType.INTERSTITIAL), wrappedListener);
			this.mediationAd = mediationAd;
			AppPrefs prefs = AppPrefs.instance;
			ConfigFetchTask task = new ConfigFetchTask(mediationAd);
			prefs.checkInitialized();
			// Fall back to running the task directly when the prefs executor rejects it.
			if (!AppPrefs.PendingQueue.enqueueIfNotInitialized(prefs.initCallbacks, task)) {
				UiThread.runOnUiThread(task);
			}
		} else {
			tryPreload(null);
		}
	}

	/**
	 * A failed show still posts onDismissRunnable, so callers get the same completion signal as
	 * after a closed ad.
	 */
	public synchronized boolean showInterstitial(
		Context context, ThrottleParams showThrottlingParams, double skipChance,
		SkipReason forcedOfferWallSource) {
		updateActivity(context);
		if (tryShow(showThrottlingParams, skipChance, forcedOfferWallSource)) {
			return true;
		}
		if (onDismissRunnable != null) {
			UiThread.handler.post(onDismissRunnable);
		}
		return false;
	}


	/**
	 * Rejects the show while preloading, while showing, or while a cache wait is pending. Without
	 * a ready preload it runs tryPreload("not_preloaded") at once. Because isPreloadedCall was
	 * taken before that, the resulting state is SHOWING_WITHOUT_PRELOAD.
	 */
	public final boolean tryShow(ThrottleParams showThrottlingParams, final double skipChance, SkipReason forcedOfferWallSource) {
		String message = "showInterstitial, skipChance: " + skipChance + ", forcedOfferWallSource: " +
			forcedOfferWallSource + ", showThrottlingParams: " + showThrottlingParams;

		if (state == PreloadState.PRELOADING || state == PreloadState.PRELOAD_SCHEDULED) {
			Log.println(Log.INFO, "AppBrain", "Interstitial is still preloading.");
			return false;
		}

		if (isShowing()) {
			Log.println(Log.INFO, "AppBrain", "Interstitial is already showing.");
			return false;
		}

		long remainingDelay = getRemainingDelay();
		if (remainingDelay > 0) {
			Log.println(
				Log.INFO,
				"AppBrain",
				"Interstitial will be ready again in " + remainingDelay / 1000.0 + " sec.");
			return false;
		}

		final boolean isPreloadedCall = state == PreloadState.PRELOADED;
		if (!isPreloadedCall) {
			Log.println(Log.INFO, "AppBrain", "Interstitial is not yet preloaded. Preloading now.");
			adRequest = emptyAdRequest;
			lastPreloadTime = 0;
			if (!tryPreload("not_preloaded")) {
				return false;
			}
		}

		if (wrappedListener == null) {
			DebugLog.warn("Wrapped listener should always be initialized");
		}

		boolean success = true;
		// Only non-mediated shows go through the SampleGate check. On success it stores
		// lastPreloadTime as last_intload_time, which tryPreload later throttles against, and the
		// current time as last_offer_time. A mediated show always goes ahead.
		if (mediationAd == null) {
			SampleGate throttling = SampleGate.InstanceHolder.INSTANCE;
			long preloadTime = lastPreloadTime;
			synchronized (throttling) {
				success = throttling.shouldSample("last_offer_time", showThrottlingParams);
				if (success) {
					PrefStore prefStore = SettingsStore.instance.getPrefs();
					PrefEditor editor = new PrefEditor(prefStore);
					editor.putLong("last_intload_time", preloadTime);
					editor.putLong("last_offer_time", System.currentTimeMillis());
					AppPrefs.commitEditor(editor);
				}
			}
		}
		if (success) {
			setState(isPreloadedCall
				? PreloadState.SHOWING
				: PreloadState.SHOWING_WITHOUT_PRELOAD);
			UiThread.handler.post(new ShowInterstitialRunnable(activity, showThrottlingParams != null,
				adRequest, wrappedListener, mediationAd, skipChance, forcedOfferWallSource));
		}
		return success;
	}

	public InterstitialController(
		InterstitialOptions emptyAdRequest,
		ThrottleParams throttleParams,
		InterstitialListener listener, Runnable onDismissRunnable,
		boolean mediationEnabled) {
		this.emptyAdRequest = emptyAdRequest;
		adRequest = emptyAdRequest;
		this.throttleParams = throttleParams;
		this.onDismissRunnable = onDismissRunnable;
		this.listener = listener;
		this.mediationEnabled = mediationEnabled;
	}

	public final boolean isShowing() {
		return state == PreloadState.SHOWING
			|| state == PreloadState.SHOWING_WITHOUT_PRELOAD
			|| state == PreloadState.SHOWING_WITH_PENDING_PRELOAD;
	}

	/**
	 * Only the current wrappedListener can dismiss; a stale sender gets false, so its callbacks
	 * are not passed on. After returning to CLOSED, a preload deferred during the show runs now.
	 * An unpreloaded show on a controller that was ever asked to preload starts a fresh preload.
	 */
	public final synchronized boolean onDismissed(InterstitialListener sender) {
		if (sender != wrappedListener) {
			return false;
		}
		if (!isShowing()) {
			DebugLog.warn("Unexpected state in onInterstitialDismissed: " + state);
			return false;
		}
		final PreloadState oldState = state;
		setState(PreloadState.CLOSED);
		if (oldState == PreloadState.SHOWING_WITH_PENDING_PRELOAD) {
			preload();
		} else if (oldState == PreloadState.SHOWING_WITHOUT_PRELOAD) {
			if (preloadRequested) {
				Log.println(Log.WARN, "AppBrain", "Preloaded InterstitialBuilder is" +
					" being reused unpreloaded, forcing preload now.");
				preload();
			}
		}
		return true;
	}

	/**
	 * Installs a new listener for the next load. Each callback checks, under the controller lock,
	 * that it is still the current wrappedListener, then calls the client listener outside the
	 * lock.
	 */
	public final void createListener() {
		this.wrappedListener = new InterstitialListener() {
			@Override
			public void onAdClosed(boolean wasClickAd) {
				if (onDismissed(this)) {
					if (listener != null) {
						listener.onAdClosed(wasClickAd);
					}
					if (onDismissRunnable != null) {
						UiThread.handler.post(onDismissRunnable);
					}
				}
			}

			@Override
			public void onAdClicked() {
				boolean callHandler = false;
				synchronized (InterstitialController.this) {
					if (this == wrappedListener) {
						boolean wasShowing = isShowing();
						if (!wasShowing) {
							DebugLog.warn("Unexpected state in onInterstitialClick: " + state);
						}
						callHandler = wasShowing;
					}
				}
				if (callHandler && (listener != null)) {
					listener.onAdClicked();
				}
			}

			@Override
			public void onAdFailed(InterstitialListener.LoadError error) {
				boolean callHandler = false;
				synchronized (InterstitialController.this) {
					if (this == wrappedListener) {
						if (isShowing()) {
							Log.println(Log.WARN, "AppBrain", "Interstitial loading error while showing");
							// A load error during a show is handled as a dismissal.
							callHandler = onDismissed(this);
						} else if (state == PreloadState.PRELOADING) {
							// Mediation failed.
							if (mediationAd == null) {
								DebugLog.warn("wrappedListener.onAdFailedToLoad() should" +
									" only be called when mediating");
							}
							callHandler = true;
							// Records the mediation failure, so the next preload waits on
							// failureCache before retrying.
							failureCache.recordFailure(adRequest.adId);
							setState(PreloadState.CLOSED);
						} else {
							DebugLog.warn(
								"Unexpected state in onInterstitialFailedToLoad: " +
									state);
						}
					}
				}
				if (callHandler && (listener != null)) {
					listener.onAdFailed(error);
				}
			}

			@Override
			public void onAdLoaded() {
				boolean callHandler = false;
				synchronized (InterstitialController.this) {
					if (this == wrappedListener) {
						if (state != PreloadState.PRELOADING) {
							DebugLog.warn("Unexpected state in onInterstitialLoaded: " + state);
						} else {
							if (mediationAd == null) {
								DebugLog.warn("wrappedListener.onAdLoaded() should only be called " +
									"when mediating");
							}
							// A successful mediated load clears this ad id's failure wait.
							synchronized (failureCache) {
								failureCache.cache.remove(adRequest.adId);
							}
							setState(PreloadState.PRELOADED);
							callHandler = true;
						}
					}
				}
				if (callHandler && (listener != null)) {
					listener.onAdLoaded();
				}
			}

			@Override
			public void onAdDisplayed() {
				boolean callHandler = false;
				synchronized (InterstitialController.this) {
					if (this == wrappedListener) {
						boolean wasShowing = isShowing();
						if (!wasShowing) {
							DebugLog.warn("Unexpected state in onInterstitialPresented: " + state);
						}
						callHandler = wasShowing;
					}
				}
				if (callHandler && (listener != null)) listener.onAdDisplayed();
			}

		};
		if (mediationAd != null) {
			mediationAd.destroy();
			mediationAd = null;
		}
	}

	/**
	 * Every transition cancels a pending preloadRunnable, so a scheduled preload lasts only until
	 * the next state change.
	 */
	public final void setState(PreloadState newState) {
		String message = "Changing state from " + state + " to " + newState;
		handler.removeCallbacks(preloadRunnable);
		this.state = newState;
	}

	/**
	 * PRELOAD_SCHEDULED waits on a delayed runnable. The three SHOWING states are the ones
	 * isShowing accepts, and they differ only in what happens on dismissal.
	 */
	public enum PreloadState {
		CLOSED,
		PRELOADING,
		PRELOADED,
		PRELOAD_SCHEDULED,

		SHOWING,
		SHOWING_WITHOUT_PRELOAD,
		/**
		 * When we try to preload the interstitial while it's still showing, we can't preload.
		 * We will preload again when the previous one is closed.
		 */
		SHOWING_WITH_PENDING_PRELOAD,

	}
}
