package app.internal.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.BannerConfig;
import app.core.BannerContainer;
import app.core.BannerController;
import app.core.MediatedBannerController;
import app.core.BannerLifecycle;
import app.support.HostActivity;
import app.support.LifecycleHelper;
import app.support.UiThread;

/**
 * The SDK's banner view. Its setters collect the settings in {@link #config}; when it is attached
 * (or {@link #loadAd()} asks) a controller is made from them: a MediatedBannerController when the server
 * mediates the banner's ad id, else a BannerController that fetches the SDK's own ad. It follows
 * its activity's pause and resume when the activity is a HostActivity.
 */
public class AdController extends FrameLayout implements LifecycleHelper.LifecycleListener {
    /** The longest analytics or mediation name a banner keeps (see SetTruncatedTextRunnable). */
    public static final int LIMIT = 20;

    /** The banner's widths and heights: 320x50 dp, 480x90 dp, by screen size, or the parent's. */
    public enum SizeMode {
        STANDARD,
        LARGE,
        RESPONSIVE,
        MATCH_PARENT
    }

    /**
     * Settings are collected here and only read when refresh builds a config.
     */
    public final BannerConfig.Builder config = new BannerConfig.Builder();
    public final BannerHost host = new BannerHost(this);
    public final HostActivity activity;
    public BannerLifecycle presenter;
    /** Set when the banner is loaded by the mediation waterfall (the SDK's own network there). */
    public boolean mediated;
    public boolean attached;
    public boolean destroyed;
    /** Set when the mediation server names no banner for the ad id: the SDK's own banner shows. */
    public boolean ownBanner;

    public AdController(Context context) {
        this(context, null);
    }

    public AdController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lifecycle forwarding works only for a HostActivity; for any other activity this stays
        // null.
        Activity found = UiThread.findActivity(context);
        activity = found instanceof HostActivity ? (HostActivity) found : null;
    }

    public void setAdId(AdId adId) {
        change(new SetAdIdRunnable(this, adId));
    }

    public void setSize(SizeMode width, SizeMode height) {
        change(new SetSizeRunnable(this, width, height));
    }

    public void setListener(ResultListener listener) {
        change(new SetListenerRunnable(this, listener));
    }

    public void setMediated(boolean mediated) {
        change(new SetMediatedRunnable(this, mediated));
    }

    public void setName(boolean mediationName, String name) {
        change(new SetTruncatedTextRunnable(this, mediationName, name));
    }

    public void setRenderer(int type) {
        change(new SetRendererRunnable(this, type));
    }

    public void setStyle(int mode) {
        change(new SetStyleRunnable(this, mode));
    }

    public void setTheme(int theme) {
        change(new SetThemeRunnable(this, theme));
    }

    public void setLayout(int layout) {
        change(new SetLayoutRunnable(this, layout));
    }

    public void setAlignment(int alignment) {
        change(new SetAlignmentRunnable(this, alignment));
    }

    /** Asks for an ad now; the listener hears whether one came. */
    public void loadAd() {
        UiThread.runOnUiThread(new RefreshOrDismiss(this));
    }

    /** A setting changes on the UI thread; a banner already showing is made again with it. */
    public void change(Runnable setting) {
        // Queued before the refresh, so the rebuilt controller is built with the new setting.
        UiThread.runOnUiThread(setting);
        if (presenter != null) {
            UiThread.runOnUiThread(new OwnerRefresh(this));
        }
    }

    /** Makes the controller from the current settings, dropping the old one's banner. */
    public void refresh() {
        if (presenter != null) {
            // Drops the old controller's banner views before the new one shows.
            removeAllViews();
        }
        // SetMediatedRunnable writes the view field, so it is copied into the builder here.
        config.mediated = mediated;
        BannerConfig built = config.build();
        // The mediated controller is used only for a banner ad id when neither mediated nor
        // ownBanner is set. Every other case, including a null id, falls back to BannerController.
        presenter = built.adId != null && built.adId.isBannerAllowed() && !mediated && !ownBanner
                ? new MediatedBannerController(host, built, new OwnerBinding(this))
                : new BannerController(host, built);
        // The new controller may measure to a different size.
        requestLayout();
        presenter.onAttach();
    }

    /** The mediation server named no banner: the SDK's own banner shows instead. */
    public void showOwnBanner() {
        // Kept set, so later refreshes also build the SDK's own banner.
        ownBanner = true;
        refresh();
    }

    /** Stops the banner for good: its loads end and it loads no more. */
    public void destroy() {
        destroyed = true;
        attached = false;
        if (presenter != null) {
            presenter.onAttach();
        }
        removeAllViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Registered only while attached; the detach removes it again.
        if (activity != null) {
            activity.addListener(this);
        }
        // The first attach builds the controller; later ones notify the existing one.
        if (presenter == null) {
            refresh();
        } else {
            presenter.onAttach();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (activity != null) {
            activity.removeListener(this);
        }
        if (presenter != null) {
            presenter.onAttach();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (presenter != null) {
            presenter.onAttach();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before a controller exists, this is a plain FrameLayout measure.
        if (presenter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            presenter.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The frame's own measure pass, for the controllers' measure. */
    public static void measureBase(ViewGroup view, int widthMeasureSpec, int heightMeasureSpec) {
        ((AdController) view).measureFrame(widthMeasureSpec, heightMeasureSpec);
    }

    public void measureFrame(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the controllers reach FrameLayout's measure, which onMeasure itself replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onResume() {
        if (presenter != null) {
            presenter.resume();
        }
    }

    /**
     * Only pause and resume are forwarded; the other lifecycle calls are ignored.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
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

    /** What the controllers see of the view. */
    public static class BannerHost implements BannerContainer {
        public final AdController controller;

        public BannerHost(AdController controller) {
            this.controller = controller;
        }

        public Context getContext() {
            return controller.getContext();
        }

        public boolean isAttached() {
            // Once destroyed, this reads as detached even while the view is still in a window.
            return controller.attached && !controller.destroyed;
        }

        /** Attached, and it and its parents are visible, so an ad would be seen. */
        public boolean isShowing() {
            return isAttached() && controller.isShown();
        }

        public boolean isEditMode() {
            return controller.isInEditMode();
        }

        public int getHostWidth() {
            return controller.getMeasuredWidth();
        }

        public int getHostHeight() {
            return controller.getMeasuredHeight();
        }

        /** Shows the view alone in the banner; null empties it. */
        public void setContent(View view, FrameLayout.LayoutParams params) {
            controller.removeAllViews();
            if (view != null) {
                // A view with a parent cannot be added again, so it is detached from that parent
                // first.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                controller.addView(view, params);
            }
        }
    }
}
