// Stand-in for the AppBrain SDK's com.appbrain.AppBrainActivity, the activity that hosts the SDK's
// own screens. Not served by any registry here; only what the app's code uses.
package com.appbrain;

import android.app.Activity;
import android.os.Bundle;

public class AppBrainActivity extends Activity {
    /**
     * The SDK reopens a screen whose activity is gone in this activity, from the screen's
     * arguments. The stand-in has no screens of its own, so the screen is dropped.
     */
    public static void d(Activity activity, Bundle arguments) {
    }
}
