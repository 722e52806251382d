/*
 * Maps integer ids to interstitial listeners and delivers lifecycle events to them on the UI
 * thread. register hands out a fresh id and adds the entry from a posted runnable. dispatch posts
 * each event and looks the entry up when the event runs. An entry remembers whether it was
 * displayed and whether it was clicked, and a failure or dismissal removes it.
 */
package app.core;

import android.util.SparseArray;

import app.internal.task.InterstitialListener;
import app.log.DebugLog;
import app.support.UiThread;
import app.util.text.TextHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class ListenerRegistry {
    public enum EventType {
        CREATED,
        CREATION_FAILED,
        DISMISSED,
        AD_CLICKED
    }

    /**
     * loaded is set on the first CREATED and finished on the first AD_CLICKED. Both keep their
     * callbacks from firing twice, and finished is passed to onAdClosed.
     */
    public static class ListenerEntry {
        public final InterstitialListener ad;
        public boolean loaded;
        public boolean finished;

        public ListenerEntry(InterstitialListener ad) {
            this.ad = ad;
        }
    }

    public static final String TAG = "w0";
    /**
     * Every put, get and remove in the code happens inside UI-thread runnables, which keeps this
     * non-thread-safe SparseArray on one thread.
     */
    public static final SparseArray<ListenerEntry> listeners = new SparseArray<>();
    public static final AtomicInteger nextId = new AtomicInteger();

    public static int register(final InterstitialListener listener) {
        if (listener == null) {
            return -1;
        }

        // -1 marks an unregistered listener, so it is never handed out as an ID.
        int id = -1;
        while (id == -1) {
            // After the counter wraps around it can reach -1, and the loop skips that value.
            // Example: a counter at -2 yields -1, and the loop takes 0 instead.
            id = nextId.incrementAndGet();
        }
        final int finalId = id;
        UiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The entry is added asynchronously, so the id is returned before the listener is
                // registered.
                listeners.put(finalId, new ListenerEntry(listener));
            }
        });
        return finalId;
    }

    public static void dispatch(final int id, final EventType type) {
        // -1 is what register returns for a null listener, so events for it are dropped.
        if (id == -1) {
            return;
        }

        UiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is built but not logged.
                TextHelper.newBuilder("Event type ").append(type)
                        .append(" for listener ID ").append(id).append(".").toString();
                ListenerEntry entry = listeners.get(id);
                if (entry == null) {
                    DebugLog.logError(
                            "Event listener ID unknown: " + type + " id " + id);
                    return;
                }
                try {
                    switch (type) {
                        case CREATED:
                            // A repeated CREATED does not call onAdDisplayed again.
                            if (!entry.loaded) {
                                entry.loaded = true;
                                entry.ad.onAdDisplayed();
                            }
                            break;

                        case CREATION_FAILED:
                            try {
                                // A failure after display is reported as a close, and a failure
                                // before display as a load error.
                                if (entry.loaded) {
                                    entry.ad.onAdClosed(entry.finished);
                                } else {
                                    entry.ad.onAdFailed(InterstitialListener.LoadError.ERROR);
                                }
                            } finally {
                                // The finally block removes the entry even if the callback throws.
                                // Any later event for this id then logs "Event listener ID
                                // unknown".
                                listeners.remove(id);
                            }
                            break;

                        case DISMISSED:
                            try {
                                entry.ad.onAdClosed(entry.finished);
                            } finally {
                                listeners.remove(id);
                            }
                            break;

                        case AD_CLICKED:
                            if (!entry.finished) {
                                entry.finished = true;
                                entry.ad.onAdClicked();
                            }
                    }
                } catch (Throwable e) {
                    // Any exception from a callback is printed and swallowed, so it does not
                    // escape the UI-thread runnable.
                    e.printStackTrace();
                }
            }
        });
    }
}
