/*
 * Supplies the API 26 behaviour among the device classes, reporting level 26 and building
 * notifications against a channel id. It also registers a channel with an id, title, description
 * and importance through the system notification manager.
 */
package app.support;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Device handling for API 26 and above, where notifications go through channels.
 */
@TargetApi(Build.VERSION_CODES.O)
public class DeviceInfoApi26 extends DeviceInfoApi20 {
    @Override
    public int getCompatLevel() {
        return 26;
    }

    @Override
    public Notification.Builder createNotificationBuilder(Context ctx, String channelId) {
        return new Notification.Builder(ctx, channelId);
    }

    /**
     * Notifications posted on API 26 and later show only once their channel exists; registering an
     * existing id again updates its name and description.
     */
    @Override
    public void createNotificationChannel(Context ctx, String channelId, String title, String text, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, title, importance);
        channel.setDescription(text);
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }
}
