/*
 * Mirrors a file whose URL comes from remote config into the app's files directory. refresh
 * downloads it when the configured URL differs from the one stored under prefKey, or when the file
 * is missing. When no URL is configured, it deletes the file and the stored URL. The running flag
 * lets only one refresh run at a time. The stored URL is updated after each download attempt,
 * successful or not.
 */
package app.core;

import app.log.DebugLog;
import app.support.HttpClient;
import app.support.PrefEditor;
import app.support.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class UrlFileCache {
    public final String fileName;
    public final String prefKey;
    public final String extraQuery;
    public final AtomicBoolean running = new AtomicBoolean(false);

    public UrlFileCache(String fileName, String prefKey, String extraQuery, String label) {
        this.fileName = fileName;
        this.prefKey = prefKey;
        this.extraQuery = extraQuery;
    }

    public void refresh() {
        // A call made while another refresh is running is skipped, not queued.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        RemoteConfig config = RemoteConfig.InstanceHolder.INSTANCE;
        String url = config.getLocalUrl(prefKey, null);
        // The URL of the last attempt, kept in the same preferences under prefKey.
        String currentLocalUrl = config.prefs().getString(prefKey, null);
        File file = new File(DebugLog.getAppContext().getFilesDir(), fileName);
        if (url == null) {
            if (currentLocalUrl != null) {
                PrefEditor editor = new PrefEditor(config.prefs());
                editor.remove(prefKey);
                editor.apply();
            }
            if (file.exists() && !file.delete()) {
                DebugLog.e("Couldn't delete file");
            }
            running.set(false);
            return;
        }
        if (url.equals(currentLocalUrl) && file.isFile()) {
            // Nothing to do. The localUS hasn't changed since last time and we already have a file.
            running.set(false);
            return;
        }
        StringBuilder newUrl = new StringBuilder(url);
        if (extraQuery != null) {
            // Example: "x?a=1" with extraQuery "b=2" becomes "x?a=1&b=2", and "x" becomes "x?b=2".
            newUrl.append(url.contains("?") ? '&' : '?');
            newUrl.append(extraQuery);
        }
        byte[] body = null;
        try {
            // A failed request leaves body null, which removes any old file below.
            body = HttpClient.getInstance().get(newUrl.toString()).body;
        } catch (final IOException e) {
            // Ignore.
        }
        // The flag is cleared before the recursive call so the nested refresh can pass
        // compareAndSet.
        if (!url.equals(config.getLocalUrl(prefKey, null))) {
            // Retry if the url changed during the download.
            running.set(false);
            refresh();
            return;
        }

        synchronized (this) {
            // Bodies over 10 MiB are treated the same as a failed download.
            if (body == null || body.length > 10 * 1024 * 1024) {
                // Invalid file.
                if (file.exists()) {
                    if (!file.delete()) {
                        DebugLog.e("Couldn't delete file");
                    }
                }
            } else {
                File dir = file.getParentFile();
                FileOutputStream fOut = null;
                if (dir.isDirectory() || dir.mkdirs()) {
                    try {
                        fOut = new FileOutputStream(file);
                        fOut.write(body);
                    } catch (IOException e) {
                        DebugLog.e("writing localUS", e);
                        // A partly written file is not kept, so the next refresh fetches it again.
                        file.delete();
                    } finally {
                        StreamUtils.closeQuietly(fOut);
                    }
                } else {
                    DebugLog.e("Couldn't create directory");
                }
            }
        }
        // Storing the URL after a failed download still lets a later refresh retry, because the
        // file.isFile check fails when no file exists.
        PrefEditor editor = new PrefEditor(config.prefs());
        editor.putString(prefKey, url);
        editor.apply();
        running.set(false);
    }
}
