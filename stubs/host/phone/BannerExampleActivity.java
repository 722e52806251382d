package phone;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.internal.task.AdController;
import app.internal.task.AdId;
import app.internal.task.ResultListener;
import app.support.BaseActivity;

/**
 * README's banner example, a stand-in for a screen of an app that places the ad SDK's banner
 * (no screen of this app does): one layout holding the SDK's banner view, which says on the
 * phone whether its ad request gave a banner and when it is clicked.
 */
public class BannerExampleActivity extends BaseActivity {
    public AdController banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        banner = new AdController(this);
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
        screen.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(screen);
    }
}
