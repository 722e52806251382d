/*
 * Acts as a Google Mobile Ads mediation custom banner: the JSON string passed in configures an
 * AdProvider through ProviderFactory, whose view is built in a BackgroundTask and then reported to
 * the mediation listener as loaded, no fill, or failed. The pause, resume and destroy callbacks
 * are empty, so the delivered view gets no lifecycle calls from here.
 */
package vw;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;

import app.ads.AdProvider;
import app.ads.ProviderFactory;
import app.support.BackgroundTask;

import org.json.JSONObject;

public class AdmobSCM implements CustomEventBanner {
	@Override
	public void requestBannerAd(final Context context, final CustomEventBannerListener listener, String json, AdSize adSize, MediationAdRequest customEventExtras, Bundle customEventServerParameter) {
		try {
			// A malformed JSON string or a failing factory lands in the outer catch and reports
			// error code 0 before any task starts.
			final AdProvider provider = ProviderFactory.create(context,
					new JSONObject(json));
			new BackgroundTask<Void, Void, SCMView.Holder>() {
				@Override
				public void onPostExecute(SCMView.Holder h) {
					try {
						// A null Holder or a Holder without a view both count as no fill rather
						// than an internal error.
						if (h != null) {
							View v = h.getView();
							if (v != null) {
								listener.onAdLoaded(v);
								return;
							}
						}

						// no fill
						listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
					} catch (Exception ex) {
						// internal error
						listener
								.onAdFailedToLoad(0);
					}
				}

				@Override
				public SCMView.Holder doInBackground(Void... args) {
					// A zero by zero size is passed, and each click on the created view is
					// forwarded to the listener as an ad click.
					return provider.createView(context, new AdProvider.AdSize(0, 0),
							new Runnable() {
						@Override
						public void run() {
							listener.onAdClicked();
						}
					});
				}
			}.execute((Void) null);
		} catch (Exception ex) {
			listener.onAdFailedToLoad(0);
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
