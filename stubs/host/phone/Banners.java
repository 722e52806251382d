// Stand-in for the phone's side of README's banner example: the server's banner modes and what
// both banners show.
package phone;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.interstitial2.MediationConfigCache;
import app.log.DebugLog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.AdServer;

/** The phone's side of README's banner example: what the servers and the app hold, and what it shows. */
public class Banners {
    /**
     * The mode: "" nothing mediated; admob: the server mediates ad id 7 to an AdMob unit;
     * fallback: that unit fails and the SDK's own network is next; noad: it fails with nothing
     * next, and the SCMView's config has no provider. The SCMView's config (the app's default
     * prefs, or -Dpref.) is otherwise an AdMob unit. Nothing of an earlier mode stays.
     */
    static void setUp(AdServer server, String mode) {
        server.mediatedUnits.remove(7);
        server.ownNetworkLast.remove(7);
        if (!mode.isEmpty()) {
            server.mediatedUnits.put(7, "admob-banner-unit");
        }
        if (mode.equals("fallback")) {
            server.ownNetworkLast.add(7);
        }
        MobileAds.loadError = mode.equals("fallback") || mode.equals("noad") ? new LoadAdError(3, "No fill", "stand-in") : null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("scmset_example", prefs.getString("scmset_example", "{\"refresh\":60}"))
                .putString("scmpconf_example", mode.equals("noad") ? "{\"type\":\"Multi\",\"pw\":[],\"pconf\":[]}"
                        : System.getProperty("pref.scmpconf_example", "{\"type\":\"mediation\",\"id\":\"scm-example-unit\"}"))
                .commit();
        DebugLog.lastUpdateMillis = System.currentTimeMillis();
        // The mediation config is asked for afresh, not taken from the SDK's cache.
        RuntimeEnvironment.getApplication().getSharedPreferences("ab_mediation_cfg", 0).edit().clear().commit();
        MediationConfigCache.instance = null;
    }

    /** What the example's two banners show, and their sizes. */
    static String shows(BannerExampleActivity example) {
        return "banner " + example.banner.getWidth() + "x" + example.banner.getHeight() + ": "
                + shows(example.banner, new ArrayList<String>()) + "; SCMView " + example.scmView.getWidth() + "x"
                + example.scmView.getHeight() + (example.scmView.paused ? " (paused)" : "") + ": "
                + shows(example.scmView, new ArrayList<String>());
    }

    static List<String> shows(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView) {
            found.add("web page");
        } else if (view instanceof AdView && ((AdView) view).paused) {
            found.add("(paused)");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shows(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
