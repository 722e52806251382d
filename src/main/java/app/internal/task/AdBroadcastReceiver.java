/*
 * Broadcast receiver whose onReceive does nothing with the context or intent it is given.
 */
package app.internal.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdBroadcastReceiver extends BroadcastReceiver {
  public static final int DEFAULT_CODE = 0;

  public void onReceive(Context context, Intent intent) {}
}
