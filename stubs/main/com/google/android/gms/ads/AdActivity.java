// Stand-in for Google Play services ads' com.google.android.gms.ads.AdActivity, which no registry
// here serves: the activity a full-screen ad is shown in. It shows a plain placeholder ad; back
// closes it, and the ad that opened it hears of that.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AdActivity extends Activity {
    /** What the next AdActivity runs when it is closed (set by the ad that starts it). */
    private static Runnable nextOnClose;

    private Runnable onClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onClose = nextOnClose;
        nextOnClose = null;
        TextView placeholder = new TextView(this);
        placeholder.setText("Test Ad");
        placeholder.setTextSize(32);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.WHITE);
        placeholder.setTextColor(Color.BLACK);
        setContentView(placeholder);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        Runnable closed = onClose;
        onClose = null;
        if (closed != null) {
            closed.run();
        }
    }

    /** Opens the placeholder ad over activity; onClose runs when it is closed. */
    public static void show(Activity activity, Runnable onClose) {
        nextOnClose = onClose;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }
}
