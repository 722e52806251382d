package app.core;

import android.view.View;

import app.support.DensityUtils;

/**
 * Creates banners of a given size.
 */
public abstract class BannerFactory {
	/**
	 * Opaque instance of a loaded banner. Created with a concrete factory
	 * using the createBanner method.
	 */
	public static class BannerHandle {
		public final String tag;
		public final View view;

		public BannerHandle(View view, String tag) {
			this.view = view;
			this.tag = tag;
		}

		public void pause() {
		}

		public void resume() {
		}
	}

	public enum BannerSize {
		DEFAULT,
		VERTICAL,
		INVALID,
	}
	/**
	 * Called to create a banner with the given size. Width and height are in
	 * pixels. Returns an instance of {@link BannerHandle}
	 * which provides the view and can hold on arbitrary data that can be used
	 * in the pause or resume calls.
	 */
	public abstract BannerHandle createBanner(int width, int height);

	/**
	 * Either dimension at zero gives INVALID. Width of at least 200dp gives DEFAULT regardless of
	 * height. Below that, both sides need at least 50dp for VERTICAL, and anything smaller is
	 * INVALID.
	 */
	public BannerSize getSize(int w,  int h) {
		BannerSize ret = BannerSize.INVALID;
		if(w != 0 && h != 0) {
			if (w >= DensityUtils.dpToPx(200f))
				ret = BannerSize.DEFAULT;
			else if (w >= DensityUtils.dpToPx(50f) && h >= DensityUtils.dpToPx(50f))
				ret = BannerSize.VERTICAL;
		}
		return ret;
	}
}
