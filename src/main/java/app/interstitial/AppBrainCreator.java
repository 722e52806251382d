package app.interstitial;

import android.app.Activity;
import android.content.Context;

import app.internal.task.m_2;
import app.internal.task.u;
import app.internal.task.v;

import d.x.f_2;

import app.core.p2;
import app.core.y0;
import app.core.z0;

import app.catalog.q;

public class AppBrainCreator implements InterstitialManager.Creator {
    public static final String TAG = "b";
    
    public final boolean maybe;
    
    public final m_2 adId;
    
    public AppBrainCreator(boolean maybe, m_2 adId) {
        // Only a null adId or one with g_3 set is accepted. Anything else is reported through
        // f_2.s but is still stored.
        if (!(adId == null || adId.g_3)) {
            String message = "Not an interstitial adId: %s";
            // If formatting the adId throws, the plain message is used instead.
            try {
                message = String.format("Not an interstitial adId: %s", adId);
            } catch (RuntimeException e) {
                // keep the unformatted message
            }
            f_2.s(message);
        }
        this.maybe = maybe;
        this.adId = adId;
    }
    
    @Override
    public InterstitialManager.InterstitialData create(Activity activity, InterstitialManager.Location location) {
        return new AppBrainData(activity, location, maybe, adId);
    }
    
    public static class AppBrainData extends InterstitialManager.InterstitialData {
        public final Context context;
        
        public final u interstitial;
        
        public final boolean offerwallEnabled;
        
        public AppBrainData(Context context, InterstitialManager.Location location, boolean offerwallEnabled, m_2 adId) {
            super(location);
            this.context = context;
            this.offerwallEnabled = offerwallEnabled;
            v adListener =
                new v() {
                    
                    @Override
                    public void onAdLoaded() {
                        onLoaded();
                    }
                    
                    @Override
                    public void c(v.a error) {
                        String message = "ad failed to load: " + error;
                        state = InterstitialManager.State.ERROR;
                        if (listener != null) {
                            listener.onClosed(true);
                        }
                    }
                    
                    @Override
                    public void a() {
                    }
                    
                    @Override
                    public void b(boolean redirectToPlayStore) {
                        AppBrainData.this.notifyClosed();
                    }
                    
                    @Override
                    public void d() {
                    }
                    
                };
            u builder = u.a();
            builder.a.a("i_creator");
            builder.d(adListener);
            interstitial = builder;
            // An explicit adId takes precedence. Without one, only EXIT gets m_2.m, and other
            // locations keep the builder's default.
            if (adId != null) {
                interstitial.c(adId);
            } else if (location == InterstitialManager.Location.EXIT) {
                interstitial.c(m_2.m);
            }
            // Loading begins at construction, so onLoaded can follow without a separate load call.
            interstitial.b(context);
        }
        
        @Override
        public void load() {
            interstitial.b(context);
        }
            
        @Override
        public void show() {
            final boolean showed;
            if (offerwallEnabled) {
                p2 presenter = interstitial.b.get();
                y0 config = y0.b_2.a;
                // The "offerwall" setting is in seconds with a default of one day. For example,
                // 86400 * 1000 = 86,400,000 ms.
                long interval = config.b("offerwall", 60 * 60 * 24) * 1000L;
                double showAmount = config.a("intshsam", 1.0);
                b.g.e.m_2.b_2 builder = q.d_2.newBuilder();
                builder.i();
                // Each field assignment is paired with a bit in h: 1 for i (the interval) and 2
                // for j (the show amount).
                q.d_2 params = (q.d_2) builder.f;
                params.h |= 1;
                params.i = interval;
                builder.i();
                params = (q.d_2) builder.f;
                params.h |= 2;
                params.j = showAmount;
                showed = presenter.i(context, (q.d_2) builder.g(), z0.b(), null);
            } else {
                showed = interstitial.e(context);
            }
            // When nothing was shown, notifyClosed still calls the listener with true, so the
            // caller is never left waiting.
            if (!showed) {
                notifyClosed();
            }
        }
    }
}
