package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.metrics.Placeholder;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * State of one update check against the update server, and what all checks share.
 * <p>
 * The server answers {@code <baseUrl>/<appId>.xml} with a document such as
 * {@code <update><app package="p" version="5" popup="1" notify="0" title="t" message="m"
 * positive="Update" negative="Later" url="u"/><set key="minver" value="3"/></update>}:
 * one {@code app} element per app and one {@code set} element per stored setting.
 */
public class UpdateChecker {
    /**
     * Guards listeners, since register may be called from any thread.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    /** Set while a check runs; at most one check runs in the process. */
    public static boolean checkInProgress;
    /** Run after each check that brought new settings; used under {@link #lock}. */
    public static final List<Runnable> listeners = new ArrayList<>();
    /** The update server; the setting "updserver" points it elsewhere. Its text is the URL. */
    public static final UrlConfig baseUrl;
    /** The crash report server, on the same host as the update server. */
    public static final UrlConfig crashReportServer;

    static {
        UrlConfig.Builder builder = UrlConfig.builder("https://update.apps.example");
        builder.urlKey = "updserver";
        baseUrl = builder.build();
        // The same object as baseUrl, so both follow the "updserver" setting.
        crashReportServer = baseUrl;
    }

    public final Context context;
    /**
     * Posts its work to the main thread, where UI work has to run.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean failed;
    public UpdateInfo info;
    public boolean popup;

    public UpdateChecker(Activity activity) {
        this.context = activity;
    }

    public static void register(Runnable listener) {
        lock.lock();
        try {
            listeners.add(listener);
        } finally {
            lock.unlock();
        }
    }

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A view intent started from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static class UpdateInfo {
        public String packageName;
        public int versionCode;
        public int popupVersion;
        public int notifyVersion;
        public String positiveText;
        public String negativeText;
        public String title;
        public String message;
        public String url;
    }

    public static class UpdateParser extends DefaultHandler {
        public final List<UpdateInfo> infos = new ArrayList<>();
        public final Map<String, String> values = new HashMap<>();

        public UpdateParser(Placeholder unused) {
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // localName is empty when the parser is not namespace aware; qName then holds the
            // name.
            String name = localName.isEmpty() ? qName : localName;
            if (name.equals("app")) {
                UpdateInfo info = new UpdateInfo();
                info.packageName = attributes.getValue("package");
                // A missing or non-numeric attribute gives 0 through number().
                info.versionCode = number(attributes.getValue("version"));
                info.popupVersion = number(attributes.getValue("popup"));
                info.notifyVersion = number(attributes.getValue("notify"));
                info.title = attributes.getValue("title");
                info.message = attributes.getValue("message");
                info.positiveText = attributes.getValue("positive");
                info.negativeText = attributes.getValue("negative");
                info.url = attributes.getValue("url");
                // Every app element is kept, in document order, whatever its package.
                infos.add(info);
            } else if (name.equals("set") && attributes.getValue("key") != null) {
                // A repeated key keeps the last value.
                values.put(attributes.getValue("key"), attributes.getValue("value"));
            }
        }

        public static int number(String value) {
            try {
                // parseInt(null) also throws NumberFormatException, so a missing attribute gives 0
                // too.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
