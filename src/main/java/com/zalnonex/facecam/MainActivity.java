/*
 * Hosts the app's navigation fragments and sets up ads when created. It prepares an exit
 * interstitial, and when ads are enabled and an app-open ad id is configured, it sets up one
 * process-wide AdmobOpenAds. A back press first pops the navigation stack. Only when nothing is
 * left to pop does the activity leave, through the exit interstitial, a feedback dialog, or a
 * direct finish. Volume-down presses are rebroadcast locally with their key code instead of going
 * to the host's key handling.
 */
package com.zalnonex.facecam;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import admob.settings.AdmobListener;
import admob.settings.DelegatingAdsEnabled;
import admob.settings.NoOpAdmobListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.core.FeedbackDialogs;
import app.core.FinishCallback;
import app.core.Settings;
import app.gate.ExpiryGate;
import app.interstitial.InterstitialManager;
import app.log.DebugLog;
import app.log2.Log2;
import app.support.BaseActivity;
import app.support.HostActivity;

import com.briralix.ads.AdmobOpenAds;
import com.google.android.gms.ads.MobileAds;

public final class MainActivity extends BaseActivity {

    public FrameLayout fragmentContainer;
    /**
     * Either the shared AdmobOpenAds or a no-op listener; it stays null if ads were disabled when
     * the activity was created.
     */
    public AdmobListener appOpenAdHandler;
    /** One per process: each one's observer would show its own ad on the same return. */
    static AdmobOpenAds openAds;
    public InterstitialManager.InterstitialData interstitialAd;
    public NavController appNavigator;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume-down is always reported as handled, so the key event counts as consumed.
        boolean res = true;
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Any other key goes to the host's handler, whose result decides whether the key is
            // consumed. lifecycle.host must be a HostActivity, or this cast throws.
            res = ((HostActivity) this.lifecycle.host).handleKeyDown(keyCode, event);
        } else {
            Intent intent = new Intent("key_event_action");
            intent.putExtra("key_event_extra", keyCode);
            // LocalBroadcastManager delivers only inside this process, to receivers registered for
            // key_event_action.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // The SDK's overlay and server alert on resume, as the Application's start gives a host activity.
        addListener(new Settings.LifecycleCallbacks(this));

        {
            this.fragmentContainer = (FrameLayout) this.findViewById(R.id.fragment_container);
            this.interstitialAd = InterstitialManager.getInterstitial(this, InterstitialManager.Location.EXIT);
            NavController navController = Navigation.findNavController(this, R.id.fragment_container);
            appNavigator = navController;

            if (DelegatingAdsEnabled.INSTANCE.isAdsEnabled()) {
                Application app = this.getApplication();
                String adId = app.getString(R.string.admob_open_ad_id);
                AdmobListener admobListener;
                // With an empty id, no open-ad SDK work starts and a no-op listener takes the
                // place of AdmobOpenAds.
                if (!(adId.length() == 0)) {
                    MobileAds.initialize(app);
                    // Reuses the static instance when the activity is created again, so its
                    // tracker and process observer are registered only once per process.
                    admobListener = openAds != null ? openAds : (openAds = new AdmobOpenAds(app, adId));
                } else {
                    Log2.logInfo("no open ad id");
                    admobListener = NoOpAdmobListener.INSTANCE;
                }
                this.appOpenAdHandler = admobListener;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // popBackStack returns false when there is nothing to pop. So goBack is true only at the
        // navigation root, or when no controller was found.
        boolean goBack = appNavigator != null ? !appNavigator.popBackStack() : true;
        if (goBack) {
            InterstitialManager.InterstitialData data = interstitialAd;
            // When ExpiryGate is disabled, the activity finishes with no interstitial and no
            // feedback dialog.
            if (ExpiryGate.INSTANCE.isEnabled()) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                if (!FeedbackDialogs.shouldShowFeedback(prefs)) {
                    if (data != null && data.location != InterstitialManager.Location.EXIT) {
                        DebugLog.log("Always use an EXIT interstitial when leaving the app");
                    }

                    // FinishCallback, given this activity, is passed along to run once the
                    // interstitial step completes.
                    InterstitialManager.show(this, data, new FinishCallback(this));
                } else {
                    boolean shouldShowFeedback = FeedbackDialogs.shouldShowFeedback(prefs);
                    if (shouldShowFeedback) {
                        if (FeedbackDialogs.enabled) {
                            FeedbackDialogs.showFeedbackDialog(this, new FeedbackDialogs.SimpleFeedbackDialog(), true);
                        } else {
                            FeedbackDialogs.showFeedbackDialog(this, new FeedbackDialogs.ReviewDialogFragment(), true);
                        }
                    }

                    // When a feedback dialog was shown, the activity is not finished here and
                    // stays open behind the dialog.
                    if (!shouldShowFeedback) {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
    }
}
