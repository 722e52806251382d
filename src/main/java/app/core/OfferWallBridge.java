/*
 * Exposes methods to the offer wall's JavaScript in a web view and gathers what the page shows and
 * does into an impression proto that is sent once to the ad server. The page passes
 * gzip-compressed, Base64-encoded catalog data to setImpressionParams. That data is decoded on the
 * UI thread, filtered against installed packages and published under a lock on OfferData.class.
 * getShowableOffers runs on the web view's bridge thread, waits up to 2.3 seconds for that data,
 * returns the offer ids as a JSON array and moves the state from STARTING to SHOWN. Clicks, close,
 * visible index and show requests are posted to the UI thread, and sendImpression moves the state
 * to IMPRESSION_SENT and posts the built impression from a background task.
 */
package app.core;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.catalog.Catalog;
import app.catalog.ImpressionProto;
import app.catalog.OfferWallResponse;
import app.internal.task.AdId;
import app.metrics.EventCategory;
import app.metrics.MetricKind;
import app.metrics.StatsReport;
import app.support.BackgroundTask;
import app.support.PackageUtil;
import app.support.UiThread;
import app.log.DebugLog;

import com.appbrain.KeepClass;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;

/**
 * Implementation of the functions that can be called from JavaScript in the web browser view.
 */
public class OfferWallBridge implements KeepClass {
  /**
   * Filled in from the bridge thread and the UI thread, and built into an impression only in
   * sendImpression.
   */
  public final ImpressionProto.Builder impressionBuilder = ImpressionProto.newBuilder();
  /**
   * Read and written from the bridge thread, the UI thread and the background executor, hence
   * volatile; it goes from STARTING to SHOWN in getShowableOffers and then to IMPRESSION_SENT in
   * sendImpression, while setNoTracking can force NO_TRACKING.
   */
  public volatile OfferWallState state;
  public final Activity activity;
  public final OfferWallListener listener;
  public final boolean trackingEnabled;
  public final AdId adInfo;
  /**
   * creationTime is the base for the selection time in getShowableOffers; showStartTime stays 0
   * until the offers are returned, and sendImpression turns that 0 into an elapsed time of -1.
   */
  public long creationTime;
  public long showStartTime;

  /**
   * Null until setImpressionParams publishes the decoded data; getShowableOffers waits on
   * OfferData.class for it to change.
   */
  public OfferData offers = null;

  public enum OfferWallState {
    STARTING, SHOWN, IMPRESSION_SENT,
    // The offer wall keeps working, but nothing is tracked.
    NO_TRACKING
  }

  public interface OfferWallListener {
    void onAdClicked();

    void onClosed();

    void onShowRequested();
  }

  /**
   * Offer data decoded from the impression parameters.
   */
  public static class OfferData {
    /**
     * The apps that aren't installed; they are reported with the impression.
     */
    public List<String> offerNames = new ArrayList<String>();

    /**
     * The values handed to the web view for the apps that aren't installed.
     */
    public List<String> offerIds = new ArrayList<String>();
    /**
     * Set to false when the impression data couldn't be decoded.
     */
    public boolean valid = true;
    /**
     * Number of apps left out because they are already installed.
     */
    public int filteredCount;
  }

  public OfferWallBridge(Activity activity, boolean trackingEnabled,
      OfferWallListener listener, AdId adInfo) {
    this.state = OfferWallState.STARTING;

    this.activity = activity;
    this.listener = listener;
    this.trackingEnabled = trackingEnabled;
    this.adInfo = adInfo;

    creationTime = SystemClock.elapsedRealtime();
  }

  @JavascriptInterface
  public void appClicked(final String title, final String offerId, final String suggestParam,
      final String externalId, final int row) {
    // The raw click is logged at once on the bridge thread, whether or not tracking is possible;
    // everything else runs on the UI thread.
    Log2.LogEvent clickEvent = Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "click");
    clickEvent.addMessage(offerId + " " + title);
    clickEvent.send();
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        EventCategory offerwallLog = EventCategory.OFFERWALL_EVENT;
        boolean hasTracking = canTrack();
        if (hasTracking) {
          Log2.LogEvent event = Log2.newLogEvent(offerwallLog, "click_track");
          event.addMessage(title + " " + offerId);
          event.send();
          // A tracked click first tries to send the impression; if it has already been sent,
          // sendImpression only logs imp_wrongstate.
          sendImpression();
          AppEventLogger.SingletonHolder.instance
              .logClick(offerId, suggestParam, externalId);
          SettingsStore.Holder.INSTANCE.incrementCount("ow_click");
        } else {
          Log2.LogEvent event = Log2.newLogEvent(offerwallLog, "click_notrack");
          event.addMessage(title + " " + offerId);
          event.send();
        }
        listener.onAdClicked();
        BrowserUtils.openWithClick(activity, title, new BrowserUtils.ClickListener(hasTracking,
            offerId, suggestParam, externalId, row));
      }
    };
    UiThread.handler.post(runnable);
  }

  public final boolean canTrack() {
    // Example: when decoding failed, setImpressionParams stored "error" as the suggest param, so
    // no click or impression is tracked; "nosend" blocks tracking the same way, and before
    // setImpressionParams has run there is no suggest param at all.
    return state != OfferWallState.NO_TRACKING && impressionBuilder.hasSuggestParam()
        && !"error".equals(impressionBuilder.getSuggestParam())
        && !"nosend".equals(impressionBuilder.getSuggestParam());
  }

  @JavascriptInterface
  public void close() {
    Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "js_close").send();
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // The closed flag reaches the server only if the impression has not been built yet.
        impressionBuilder.setClosed(true);
        listener.onClosed();
      }
    };
    UiThread.handler.post(runnable);
  }

  @JavascriptInterface
  public void debugLog(String message) {
    Log2.LogEvent event = Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "js_msg");
    StatsReport.Builder report = event.builder;
    // The message becomes the label only when the event has a report builder.
    if (report != null) {
      report.setLabel(message);
    }
    event.send();
  }

  @JavascriptInterface
  public String getAdIdString() {
    // Without an ad id, JavaScript gets an empty string.
    return adInfo == null ? "" : adInfo.toString();
  }

  @JavascriptInterface
  public int getSdkVersion() {
    return 191;
  }

  @JavascriptInterface
  public String getShowableOffers() {
    EventCategory offerwallLog = EventCategory.OFFERWALL_EVENT;
    String result = "false";
    // Once any call has moved the state past STARTING, further calls log report_wrongstate and
    // return the string "false".
    if (state != OfferWallState.STARTING) {
      Log2.LogEvent event = Log2.newLogEvent(offerwallLog, "report_wrongstate");
      event.addMessage(
          "getShowableOffers where state was " + state.name() + " instead of starting");
      event.send();
      return result;
    }
    long t1 = SystemClock.elapsedRealtime();
    synchronized (OfferData.class) {
      // If the data is not available yet, wait up to 2.3 seconds for it.
      while (offers == null) {
        // The deadline stays fixed at t1 + 2300 ms, so each wait covers only the time left; e.g.
        // woken early after 1000 ms, the next wait is 1300 ms, and interrupts just loop back to
        // the check.
        long waitTime = 2300L + t1 - SystemClock.elapsedRealtime();
        if (waitTime <= 0) {
          break;
        }
        try {
          OfferData.class.wait(waitTime);
        } catch (InterruptedException e) {
          // Ignore
        }
      }
    }
    // Read into a local once, so everything below uses the same value; after a timeout it is still
    // null here.
    OfferData offers = this.offers;
    long t2 = SystemClock.elapsedRealtime();
    Log2.LogEvent waitEvent = Log2.newLogEvent(offerwallLog,
        "showable wait, available: " + (offers != null));
    waitEvent.putCounter(MetricKind.TIME, (int) (t2 - t1));
    waitEvent.send();

    // Selection time is measured from the bridge's creation, not from t1.
    int selectionTime = (int) (SystemClock.elapsedRealtime() - creationTime);
    Log2.LogEvent selectionEvent = Log2.newLogEvent(offerwallLog, "report_sel_new");
    selectionEvent.putCounter(MetricKind.TIME, selectionTime);
    selectionEvent.send();

    SettingsStore.Holder.INSTANCE.incrementCount("ow_imp");
    if (offers == null || !offers.valid) {
      // The data didn't arrive in time or couldn't be decoded.
      Log2.newLogEvent(offerwallLog, "returning_all").send();
      // The impression then records the single name ALL, and the page gets the string "false".
      impressionBuilder.addOfferNames("ALL");
    } else {
      // Installed apps were already left out of these lists.
      impressionBuilder.addAllOfferNames(offers.offerNames);
      impressionBuilder.setFilteredCount(offers.filteredCount);
      JSONArray jsonArray = new JSONArray();
      // Example: tags [a, b, c] with b installed leave offerIds for a and c only, so the page gets
      // a two-element JSON array of their keywords.
      for (String s : offers.offerIds) {
        jsonArray.put(s);
      }
      result = jsonArray.toString();
    }
    showStartTime = SystemClock.elapsedRealtime();

    state = OfferWallState.SHOWN;
    // With trackingEnabled false the impression is sent at once on the background executor;
    // otherwise it waits for another caller such as a tracked click.
    if (!trackingEnabled && canTrack()) {
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          sendImpression();
        }
      };
      BackgroundTask.executor.execute(runnable);
    }
    return result;
  }

  public void setNoTracking() {
    this.state = OfferWallState.NO_TRACKING;
  }

  @JavascriptInterface
  public boolean openInBrowser(String url) {
    return !BrowserUtils.openUri(activity, Uri.parse(url));
  }

  @JavascriptInterface
  public void setImpressionParams(final String encoded) {
    // Taken on the bridge thread before posting, so the "imp data check" time covers the wait for
    // the UI thread as well as the decoding and filtering.
    final long beforeProcessingTime = SystemClock.elapsedRealtime();
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        Catalog catalog = null;
        long startProcessingTime = SystemClock.elapsedRealtime();
        try {
          // Base64 with default flags, then gunzip, then Catalog parsing; an IOException or
          // IllegalArgumentException leaves catalog null.
          catalog =
              Catalog.parseFrom(new GZIPInputStream(
                  new ByteArrayInputStream(Base64.decode(encoded, 0))));
        } catch (IOException e) {
          DebugLog.log("Error decoding imp data " + e.getMessage());
        } catch (IllegalArgumentException e) {
          // Base64 decoding can throw this exception
          DebugLog.log("Error decoding imp data " + e.getMessage());
        } finally {
          // The parse time is logged whether decoding succeeded or failed.
          long finishProcessingTime = SystemClock.elapsedRealtime();
          Log2.LogEvent parseEvent =
              Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "imp proto parse");
          parseEvent.putCounter(
              MetricKind.TIME, (int) (finishProcessingTime - startProcessingTime));
          parseEvent.send();
        }
        // Do the filtering here already
        OfferData offers = new OfferData();
        if (catalog == null) {
          // A failed decode stores "error" as the suggest param, which turns canTrack false, and
          // marks the data invalid so getShowableOffers returns "false".
          impressionBuilder.setSuggestParam("error");
          offers.valid = false;
        } else {
          impressionBuilder.setSuggestParam(catalog.getTitle());
          // Tags and keywords share the index, so the i-th tag pairs with the i-th keyword;
          // installed packages are only counted.
          for (int i = 0; i < catalog.getTagCount(); i++) {
            String pkg = catalog.getTag(i);
            if (PackageUtil.getPackageInfo(pkg) != null) {
              offers.filteredCount++;
            } else {
              offers.offerNames.add(pkg);
              offers.offerIds.add(catalog.getKeyword(i));
            }
          }
        }
        Log2.LogEvent checkEvent =
            Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "imp data check");
        checkEvent.putCounter(MetricKind.TIME,
            (int) (SystemClock.elapsedRealtime() - beforeProcessingTime));
        checkEvent.send();
        // Publishing under the lock that getShowableOffers waits on, with notifyAll, wakes a
        // waiting call as soon as the data is ready.
        synchronized (OfferData.class) {
          OfferWallBridge.this.offers = offers;
          OfferData.class.notifyAll();
        }
      }
    };
    UiThread.handler.post(runnable);
  }

  @JavascriptInterface
  public void setVisibleAppIndex(final int index) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // The stored index only grows, so the impression keeps the furthest index the page has
        // reported; lower values are ignored.
        if (!impressionBuilder.hasVisibleAppIndex()
            || index > impressionBuilder.getVisibleAppIndex()) {
          impressionBuilder.setVisibleAppIndex(index);
        }
      }
    };
    UiThread.handler.post(runnable);
  }

  @JavascriptInterface
  public void showOfferWall() {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        listener.onShowRequested();
      }
    };
    UiThread.handler.post(runnable);
  }

  @JavascriptInterface
  public void startDebugLog() {
    Log2.scheduleLog("Started from javascript");
  }

  /**
   * Sends the impression.
   */
  public void sendImpression() {
    EventCategory offerwallLog = EventCategory.OFFERWALL_EVENT;
    // Nothing is sent before the offers have been shown.
    if (state == OfferWallState.STARTING) {
      return;
    }
    // The check and the state change happen together under the lock, so a click and the background
    // send from getShowableOffers cannot both send.
    synchronized (this) {
      if (!canTrack()) {
        return;
      }
      if (state == OfferWallState.IMPRESSION_SENT) {
        Log2.LogEvent event = Log2.newLogEvent(offerwallLog, "imp_wrongstate");
        event.addMessage(
            "sendImpression where state was " + state.name() + " suggest param present: "
                + impressionBuilder.hasSuggestParam());
        event.send();
        return;
      }
      state = OfferWallState.IMPRESSION_SENT;
    }
    Log2.LogEvent sendEvent;
    if (trackingEnabled) {
      // With tracking enabled the impression carries the time since the offers were shown, or -1
      // if showStartTime was never set.
      long elapsedMs = showStartTime > 0 ? SystemClock.elapsedRealtime() - showStartTime : -1;
      impressionBuilder.setElapsedMillis(elapsedMs);
      sendEvent = Log2.newLogEvent(offerwallLog, "imp_send");
      sendEvent.putCounter(MetricKind.TIME, (int) elapsedMs);
    } else {
      sendEvent = Log2.newLogEvent(offerwallLog, "imp_send_notime");
    }
    sendEvent.send();
    // The proto is built on the calling thread, so later builder changes such as a close flag are
    // not part of this impression.
    final ImpressionProto impression = impressionBuilder.build();
    new BackgroundTask<Void, Void, OfferWallResponse>() {
      @Override
      public OfferWallResponse doInBackground(Void... params) {
        OfferWallResponse response;
        try {
          // Posted with action "ai"; any exception yields null, and only a non-null response has
          // its update applied to the settings in onPostExecute.
          response =
              ApiClient.getInstance().parseResponse(impression, "ai",
                  OfferWallResponse.getDefaultInstance().getParserForType());
        } catch (Exception e) {
          e.printStackTrace();
          response = null;
        }
        return response;
      }

      @Override
      public void onPostExecute(OfferWallResponse response) {
        if (response != null) {
          SettingsStore.Holder.INSTANCE.applyUpdate(response.getUpdate());
        }
      }
    }.execute();
  }
}
