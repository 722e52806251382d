// Stand-in for Google Play services ads' com.google.android.gms.ads.AdActivity, which no registry
// here serves: the activity an ad is shown in. Code only checks whether an activity is one.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
