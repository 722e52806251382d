// README's banner example screen, a stand-in for an app screen that places the ad SDK's banner
// view and ad container (no screen of this app does).
package phone;

import android.os.Bundle;

import app.internal.task.AdController;
import app.internal.task.AdId;
import app.internal.task.ResultListener;
import app.support.BaseActivity;

import com.zalnonex.facecam.R;

import vw.SCMView;

/**
 * README's banner example, a stand-in for a screen of an app that places the ad SDK's banners
 * (no screen of this app does): one layout (banner_example) holding the SDK's banner view, which
 * says on the phone whether its ad request gave a banner and when it is clicked, and its ad
 * container SCMView, whose config (instance "example") the app keeps in its default preferences.
 */
public class BannerExampleActivity extends BaseActivity {
    public AdController banner;
    public SCMView scmView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_example);
        banner = findViewById(R.id.banner);
        scmView = findViewById(R.id.scm_view);
        banner.setAdId(AdId.parse("7"));
        banner.setListener(new ResultListener() {
            @Override
            public void onReady() {
                PhoneSession.say("banner clicked");
            }

            @Override
            public void onComplete(boolean succeeded) {
                PhoneSession.say("banner request done: " + (succeeded ? "banner shown" : "no banner"));
            }
        });
    }
}
