// Stand-in for the AppBrain SDK's com.appbrain.AppBrainActivity, the activity that hosts the SDK's
// own screens. Not served by any registry here; only what the app's code uses.
package com.appbrain;

import android.app.Activity;

public class AppBrainActivity extends Activity {
}
