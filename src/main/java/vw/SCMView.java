/*
 * Shows a banner built by an AdProvider inside a FrameLayout, with the provider and the layout
 * settings read from JSON config and cached in the shared AdConfigStore singleton. Nearly every
 * state change (attach, detach, visibility, resume) goes through refresh, which clears the ad when
 * the view cannot be shown. Otherwise, when no load is running and no ad is held, it reloads stale
 * config into the store and starts a LoadAdTask. Pause and resume are forwarded to nested WebViews
 * and to the Holder of the current child, and margins from the settings are applied through
 * setLayoutParams.
 */
package vw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.log.DebugLog;

import app.ads.AdConfigStore;
import app.ads.AdProvider;
import app.ads.LoadAdTask;
import app.ads.ProviderFactory;
import app.ads.SCMViewStarter;
import com.zalnonex.facecam.R;
import app.support.BackgroundTask;
import app.support.DensityUtils;
import app.support.HostActivity;
import app.support.LifecycleHelper;
import app.support.UiThread;

import org.json.JSONObject;

public class SCMView extends FrameLayout implements LifecycleHelper.LifecycleListener {
	/**
	 * Wraps a loaded ad view; each lifecycle call receives the view currently at child index 0.
	 */
	public static interface Holder {
		public View getView();

		public void resume(View view);

		public void pause(View view);

		public void destroy(View view);
	}

	/**
	 * Null when the context's activity is not a HostActivity, in which case no lifecycle events
	 * are received.
	 */
	public final HostActivity listener;

	/**
	 * Height used when the settings give no positive minimum height: 90dp on large screens,
	 * otherwise 50dp.
	 */
	public final int defaultHeight;

	public final String providerConfigKey;
	public final String settingsKey;

	public boolean attached;
	public boolean paused;
	public final Runnable refreshRunnable = new SCMViewStarter(this);
	/**
	 * A non-null loadTask or holder makes refresh return early, so at most one load or ad exists
	 * per view until clear runs.
	 */
	public BackgroundTask<Void, Void, Holder> loadTask;
	public Holder holder;

	/**
	 * Shared by every SCMView, so cached providers, settings and lastLoadTime are common to all
	 * instances.
	 */
	public final AdConfigStore settingsCache = AdConfigStore.INSTANCE;
	public AdConfigStore.Settings settings;

	public SCMView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		if (isInEditMode()) {
			DensityUtils.initDensity(getContext());
		}

		Activity activity = UiThread.findActivity(getContext());
		this.listener = (activity instanceof HostActivity) ? (HostActivity) activity
				: null;

		defaultHeight = DensityUtils.dpToPx(UiThread.isLargeScreen(context) ? 90f
				: 50f);

		String providerConfigKey = "scmpconf";
		String settingsKey = "scmset";

		if (attrs != null) {
			final TypedArray typedValues = getContext().obtainStyledAttributes(
					attrs, R.styleable.SCMView);
			String instanceKey = typedValues.getString(0);

			// An instance key of "top" gives the keys "scmpconf_top" and "scmset_top"; an empty or
			// missing key keeps the plain defaults.
			providerConfigKey = !TextUtils.isEmpty(instanceKey) ? "scmpconf_"
					+ instanceKey : "scmpconf";

			settingsKey = !TextUtils.isEmpty(instanceKey) ? "scmset_"
					+ instanceKey
					: "scmset";

			typedValues.recycle();
		}

		this.providerConfigKey = providerConfigKey;
		this.settingsKey = settingsKey;

		if (isInEditMode()) {
			TextView label = new TextView(getContext());
			label.setText(getClass().getSimpleName() + ": "
					+ providerConfigKey);
			label.setTextSize(12);
			label.setTextColor(Color.BLACK);
			label.setBackgroundColor(Color.LTGRAY);
			label.setGravity(Gravity.CENTER);
			addView(label, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		} else {
			setFocusable(true);
			setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
			setClickable(true);
		}
	}

	public final void refresh() {
		if (isInEditMode()) {
			return;
		}

		// Detached or hidden views drop their ad, so onDetachedFromWindow and setVisibility(GONE)
		// both end up here.
		if (!attached || getVisibility() != VISIBLE) {
			clear();
			return;
		}

		// While paused nothing new is loaded, and the existing ad is left in place.
		if (!paused) {
			if (loadTask != null) {
				return;
			}

			if (holder != null) {
				return;
			}

			removeCallbacks(refreshRunnable);

			AdConfigStore store = settingsCache;
			Context context = getContext();
			long now = System.currentTimeMillis();
			boolean noProvider = !store.providers.containsKey(providerConfigKey);
			boolean noSettings = !store.settings.containsKey(settingsKey);
			// The check is against the store-wide lastLoadTime, so any missing key, any expiry or
			// a newer DebugLog.lastUpdateMillis reloads both configs for this view.
			boolean expired = now > store.lastLoadTime + 600000L;
			boolean outdated = DebugLog.lastUpdateMillis > store.lastLoadTime;

			// reload when missing, older than ten minutes or outdated
			if (noProvider || noSettings || expired || outdated) {
				try {
					JSONObject json = new JSONObject(store.readConfig(context,
							settingsKey, "scmset"));
					// The refresh value is given in seconds, so 30 becomes 30000 ms.
					long refreshMillis = json.getInt("refresh") * 1000L;
					int width = store.readDimension(json, "width");
					int height = store.readDimension(json, "height");
					int marginTop = store.readDimension(json, "marginTop");
					int marginBottom = store.readDimension(json, "marginBottom");
					store.settings.put(settingsKey, new AdConfigStore.Settings(
							refreshMillis, width, height, marginTop, marginBottom));
				} catch (Exception ex) {
					DebugLog.logError("scmview settings", ex);
					// On failure the settings fall back to a 36000000 ms (ten hour) refresh with
					// zero sizes and margins.
					store.settings.put(settingsKey, new AdConfigStore.Settings(
							36000000L, 0, 0, 0, 0));
				}

				try {
					AdProvider created = ProviderFactory.create(context,
							new JSONObject(store.readConfig(context,
									providerConfigKey, "scmpconf")));
					store.providers.put(providerConfigKey, created);
				} catch (Exception ex) {
					DebugLog.logError("scmview provider config", ex);
					// An EmptyProvider is stored on failure, so the map always holds an entry for
					// this key after a reload.
					store.providers.put(providerConfigKey,
							new ProviderFactory.EmptyProvider(context));
				}

				store.lastLoadTime = now;
			}

			// This is non-null here, because the key was either already cached or was just stored
			// by one of the branches above.
			settings = settingsCache.settings.get(settingsKey);
			applyMargins(getLayoutParams());

			AdProvider provider = settingsCache.providers
					.get(providerConfigKey);

			AdProvider.AdSize size = new AdProvider.AdSize(settings.minWidth,
					settings.minHeight);

			loadTask = new LoadAdTask(this, provider, size);
			loadTask.execute();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no positive minimum width the parent's width spec passes through unchanged.
		int minWidth = (settings == null || settings.minWidth <= 0) ? 0
				: settings.minWidth;

		int minHeight = (settings == null || settings.minHeight <= 0) ? defaultHeight
				: settings.minHeight;

		int providerHeight = 0;

		AdProvider provider = settingsCache.providers
				.get(providerConfigKey);

		if (provider != null) {
			providerHeight = provider.getAdHeight(getContext());
		}

		int width = (minWidth <= 0) ? widthMeasureSpec : MeasureSpec
				.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY);
		// The height is fixed at the larger of the provider's ad height and the minimum; for
		// example, a provider height of 100 with a 50dp default gives 100.
		int height = MeasureSpec.makeMeasureSpec(
				Math.max(providerHeight, minHeight), MeasureSpec.EXACTLY);
		super.onMeasure(width, height);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		if (listener != null) {
			listener.addListener(this);
		}
		// Attaching clears any earlier pause so that refresh can start a load right away.
		paused = false;
		refresh();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		if (listener != null) {
			listener.removeListener(this);
		}
		// With attached now false, refresh clears the ad and cancels the pending refreshRunnable.
		refresh();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {
		paused = true;
		pauseWebViews(this);
		if (holder != null) {
			holder.pause(getChildAt(0));
		}
	}

	@Override
	public void onResume() {
		paused = false;
		// Refresh runs before the resume calls, so a new load can be started even if no ad is
		// held.
		refresh();
		resumeWebViews(this);
		if (holder != null) {
			holder.resume(getChildAt(0));
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		refresh();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Routed through applyMargins, which calls super.setLayoutParams, so the margins from the
		// settings override any margins the caller set.
		applyMargins(params);
	}

	public static void pauseWebViews(ViewGroup group) {
		// Walks the tree depth-first, so WebViews nested inside child layouts are paused too.
		for (int i = 0; i < group.getChildCount(); ++i) {
			View child = group.getChildAt(i);
			if (child instanceof WebView) {
				((WebView) child).onPause();
			} else if (child instanceof ViewGroup) {
				pauseWebViews((ViewGroup) child);
			}
		}
	}

	public static void resumeWebViews(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); ++i) {
			View child = group.getChildAt(i);
			if (child instanceof WebView) {
				((WebView) child).onResume();
			} else if (child instanceof ViewGroup) {
				resumeWebViews((ViewGroup) child);
			}
		}
	}

	public final void clear() {
		removeCallbacks(refreshRunnable);
		// Dropping the task reference lets the next refresh start a fresh load.
		loadTask = null;
		settings = null;
		if (holder != null) {
			// The holder is destroyed before its view is removed, while the view is still at child
			// index 0.
			holder.destroy(getChildAt(0));
			holder = null;
			removeAllViews();
		}
	}

	public final void applyMargins(ViewGroup.LayoutParams params) {
		// Parameters without margin fields are passed to the superclass unchanged; with null
		// settings both margins are reset to 0.
		if (params instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) params;
			p.topMargin = (settings == null) ? 0 : settings.marginTop;
			p.bottomMargin = (settings == null) ? 0 : settings.marginBottom;
		}
		super.setLayoutParams(params);
	}

}
