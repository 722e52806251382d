/*
 * Runs one update check: fetches an XML feed for this app, stores its key-value pairs in the
 * default preferences, and picks the feed entry for this package. run does the network and parsing
 * work on the calling thread, writes failed, info and popup into the UpdateChecker, then posts
 * showResult to its handler. showResult records the check time, shows a dialog or a notification
 * when the entry calls for one, and clears UpdateChecker.checkInProgress under UpdateChecker.lock.
 */
package app.support;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalnonex.facecam.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import app.log.DebugLog;

public class UpdateCheckTask implements Runnable {
    public final UpdateChecker host;

    public UpdateCheckTask(UpdateChecker host) {
        this.host = host;
    }

    @Override
    public void run() {
        UpdateChecker checker = host;
        List<UpdateChecker.UpdateInfo> updateInfoList = new ArrayList<>();
        boolean updateAvailable = false;
        // Stays true unless the feed holds an entry for this package.
        boolean failed = true;
        boolean parsed = true;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            UpdateChecker.UpdateParser handler = new UpdateChecker.UpdateParser(null);
            reader.setContentHandler(handler);
            String appId = AppContext.getInstance().appId;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(checker.context);
            // The last notified version is read as an int and sent as the nid parameter.
            long nid = prefs.getInt("lastNotification", 0);
            StringBuilder extras = new StringBuilder();
            Iterator<Map.Entry<String, String>> extraIter = DebugLog.getExtras().entrySet().iterator();
            while (extraIter.hasNext()) {
                Map.Entry<String, String> extraEntry = extraIter.next();
                // Each extra becomes &key=value, in the map's iteration order.
                extras.append("&");
                extras.append(extraEntry.getKey());
                extras.append("=");
                extras.append(extraEntry.getValue());
            }

            // For example, with nid 3 and extras {a=1} the URL is
            // baseUrl/appId.xml?silent=1&nid=3&a=1.
            String url = String.format(Locale.US, "%s/%s.xml?silent=1&nid=%d%s", UpdateChecker.baseUrl, appId, nid, extras.toString());
            HttpClient instance = HttpClient.getInstance();
            HttpClient.Response response = instance.get(url);
            if (response.statusCode == 200) {
                ByteArrayInputStream bais = new ByteArrayInputStream(response.body);
                InputSource inputSource = new InputSource(bais);
                reader.parse(inputSource);
                updateInfoList.addAll(handler.infos);
                SharedPreferences.Editor editor = prefs.edit();
                boolean saveTimestamp = false;
                // Every parsed value is stored as a string; a scmpconf or scmset key also stamps
                // DebugLog.lastUpdateMillis after the commit.
                for (String key : handler.values.keySet()) {
                    editor.putString(key, handler.values.get(key));
                    if (key.equals("scmpconf") || key.equals("scmset")) {
                        saveTimestamp = true;
                    }
                }
                AppPrefs.commitEditor(editor);
                if (saveTimestamp) {
                    DebugLog.lastUpdateMillis = System.currentTimeMillis();
                }
                try {
                    UpdateChecker.lock.lock();
                    // Each listener runs on this thread while UpdateChecker.lock is held, once per
                    // successful fetch.
                    Iterator<Runnable> runnableIter = UpdateChecker.listeners.iterator();
                    while (true) {
                        if (!runnableIter.hasNext()) {
                            break;
                        }
                        Runnable runnable = runnableIter.next();
                        runnable.run();
                    }
                } finally {
                    UpdateChecker.lock.unlock();
                }
            } else {
                // A non-200 status, like any exception, marks the feed as not parsed.
                parsed = false;
            }
        } catch (Exception e) {
            parsed = false;
        }
        UpdateChecker.UpdateInfo latestInfo = null;
        // With several entries for this package, the last one wins.
        for (UpdateChecker.UpdateInfo info : updateInfoList) {
            if (info.packageName.equals(host.context.getPackageName())) {
                latestInfo = info;
            }
        }
        // Without an entry for this app the check counts as failed.
        if (latestInfo != null) {
            // For example, installed versionCode 5 and feed versionCode 7 set popup.
            if (AppContext.getInstance().versionCode < latestInfo.versionCode) {
                updateAvailable = true;
            }
            // So failed is false only when an entry was found and the feed parsed.
            failed = !parsed;
        }
        host.failed = failed;
        host.info = latestInfo;
        host.popup = updateAvailable;
        // Dialogs and notifications are shown from the handler's thread, not this one.
        host.handler.post(new Runnable() {
            @Override
            public void run() {
                showResult();
            }
        });
    }

    /**
     * Runs on the UpdateChecker handler after run has set failed, info and popup.
     */
    public void showResult() {
        UpdateChecker checker = host;
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(checker.context).edit();
        if (checker.failed) {
            // A failed check stores lastFailedCheck and leaves lastUpdateCheck as it was.
            edit.putLong("lastFailedCheck", System.currentTimeMillis());
        } else {
            edit.putLong("lastUpdateCheck", System.currentTimeMillis());
        }
        AppPrefs.commitEditor(edit);
        if (checker.failed) {
            try {
                UpdateChecker.lock.lock();
                // A failed check shows nothing and only clears checkInProgress.
                UpdateChecker.checkInProgress = false;
            } finally {
                UpdateChecker.lock.unlock();
            }
        } else {
            if (checker.popup) {
                // info is non-null here because failed is false only when a matching entry was
                // found.
                UpdateChecker.UpdateInfo info = checker.info;
                int popupVersion = info.popupVersion;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(checker.context);
                // Each popupVersion shows the dialog once: with lastPopup 2, popupVersion 3 shows
                // it and stores 3, and a later check with 3 shows nothing.
                if (popupVersion > prefs.getInt("lastPopup", 0)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("lastPopup", popupVersion);
                    AppPrefs.commitEditor(editor);
                    String positiveButtonText = info.positiveText;
                    String negativeButtonText = info.negativeText;
                    String title = info.title;
                    String message = info.message;
                    String url = info.url;
                    UpdateDialogListener listener = new UpdateDialogListener(checker, url);
                    new AlertDialog.Builder(checker.context).setMessage(message).setTitle(title != null ? title : "New version available").setPositiveButton(positiveButtonText != null ? positiveButtonText : "Update", listener).setNegativeButton(negativeButtonText != null ? negativeButtonText : "Cancel", null).create().show();
                }
            } else {
                // Without a newer version, a notification is still shown when the entry's
                // notifyVersion is above the stored lastNotification.
                UpdateChecker.UpdateInfo info2 = checker.info;
                Context context = checker.context;
                SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(context);
                long lastShownNotification = prefs2.getInt("lastNotification", 0);
                if (info2.notifyVersion > lastShownNotification) {
                    // The platform error icon is the default; a HostActivity context supplies its
                    // own icon.
                    int iconId = android.R.drawable.stat_notify_error;
                    if (context instanceof HostActivity) {
                        iconId = ((HostActivity) context).getNotificationIcon();
                    }
                    int notifyVersion = info2.notifyVersion;
                    String title2 = info2.title;
                    String message2 = info2.message;
                    String url2 = info2.url;
                    if ((long) notifyVersion > prefs2.getInt("lastNotification", 0)) {
                        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The channel is created before the builder refers to it by the same id.
                        DeviceCompat.getInstance().createNotificationChannel(context, "appbrain_channel", context.getString(R.string.notification_channel_default_name), context.getString(R.string.notification_channel_default_desc), NotificationManager.IMPORTANCE_LOW);
                        Intent intent = UpdateChecker.createIntent(context, url2);
                        // Request code 0 with FLAG_IMMUTABLE; the intent opens the entry's url
                        // through UpdateChecker.createIntent.
                        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                        Notification notification = DeviceCompat.getInstance().createNotificationBuilder(context, "appbrain_channel").setContentTitle(title2).setContentText(message2).setSmallIcon(iconId).setContentIntent(pending).setWhen(System.currentTimeMillis()).build();
                        // The notification clears itself when tapped and drops the default
                        // vibration.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.defaults &= ~Notification.DEFAULT_VIBRATE;
                        // Id 0 means a later notification replaces this one.
                        nm.notify(0, notification);
                        SharedPreferences.Editor editor2 = prefs2.edit();
                        // Storing notifyVersion keeps the same version from being notified again,
                        // and it is sent as nid on the next check.
                        editor2.putInt("lastNotification", notifyVersion);
                        AppPrefs.commitEditor(editor2);
                    }
                }
            }
            try {
                UpdateChecker.lock.lock();
                UpdateChecker.checkInProgress = false;
            } finally {
                UpdateChecker.lock.unlock();
            }
        }
    }
}
