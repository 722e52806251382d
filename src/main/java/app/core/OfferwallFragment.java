/*
 * Hosts an offerwall page in a WebView behind a loading overlay. The constructor prepares a lazily
 * built request URL. createView then fills in the arguments, options, source and base URL that the
 * URL builder reads, and starts building the URL on a background executor. It also configures the
 * WebView and its clients, and loads the page once the URL exists. The loading overlay is hidden
 * by whichever comes first: page progress passing a threshold or a 2.5 second timer. Timing marks
 * are kept only when Log2 logging had started at construction, and they are attached to the log
 * events sent along the way.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.OfferwallRequest;
import app.catalog.SkipReason;
import app.internal.task.AdId;
import app.log.DebugLog;
import app.metrics.EventCategory;
import app.metrics.MetricKind;
import app.request.RequestDefaults;
import app.request.RequestPreparer;
import app.request.proto.ClientRequest;
import app.support.AppContext;
import app.support.BackgroundTask;
import app.support.DensityUtils;
import app.support.DeviceCompat;
import app.support.LazySupplier;
import app.support.PrefEditor;
import app.support.PrefStore;
import app.support.Provider;
import app.support.UiThread;
import app.support.UrlConfig;
import app.support.WebViewFactory;
import app.util.text.TextHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class OfferwallFragment extends Screen {
   /**
    * Sources for which isPendingClose returns true.
    */
   public static final Set<SkipReason> nonTrackingSources = Collections.unmodifiableSet(new HashSet(Arrays.asList(new SkipReason[]{SkipReason.SKIPPED_INTERSTITIAL, SkipReason.DIRECT, SkipReason.USER_COMEBACK_INTERSTITIAL_EVENT, SkipReason.ACTIVITY_STARTED_INTERSTITIAL_EVENT})));
   public static final RequestPreparer encoder;
   public Bundle arguments;
   public LinearLayout container;
   /**
    * Elapsed-realtime marks appended by recordTiming. This stays null unless Log2.logStarted was
    * true at construction; while it is null, recording is skipped.
    */
   public List<Long> timings;
   public String baseUrl;
   public WebView webView;
   public OfferWallBridge bridge;
   public SkipReason source;
   public InterstitialOptions options;
   public long startTime;
   /**
    * Set true when loadPage runs the loader synchronously; while it is true, loadPage does
    * nothing.
    */
   public boolean urlLoaded;
   public LazySupplier<String> urlSupplier;
   public final RequestFactory urlBuilder;

   public OfferwallFragment(Screen.ScreenHost builder) {
      super(builder);
      this.startTime = SystemClock.elapsedRealtime();
      this.urlLoaded = false;
      this.timings = null;
      // The URL is built on the first get() only, after createView has set source, arguments,
      // options and baseUrl. urlBuilder is final but assigned further down; this works because the
      // provider reads it only when called.
      this.urlSupplier = new LazySupplier(new Provider() {
         @Override
         public Object get() {
            OfferwallRequest.Builder b = OfferwallRequest.newBuilder();
            int orientation = OfferwallFragment.this.themedContext.getResources().getConfiguration().orientation;
            // copyOnWrite is called before each direct write to b.instance, and each write also
            // sets that field's presence bit in bitField0_.
            b.copyOnWrite();
            OfferwallRequest request = b.instance;
            request.bitField0_ |= 32;
            request.orientation_ = orientation;
            b.setSource(OfferwallFragment.this.source);
            int bt = OfferwallFragment.this.arguments.getInt("bt", -1);
            // bt is sent only when present (-1 means absent). bo is sent only when the key exists,
            // so a stored false is still sent.
            if (bt != -1) {
               b.copyOnWrite();
               OfferwallRequest updated = b.instance;
               updated.bitField0_ |= 4;
               updated.bt_ = bt;
            }

            if (OfferwallFragment.this.arguments.containsKey("bo")) {
               boolean bo = OfferwallFragment.this.arguments.getBoolean("bo");
               b.copyOnWrite();
               OfferwallRequest updated = b.instance;
               updated.bitField0_ |= 8;
               updated.bo_ = bo;
            }

            AdId adId = OfferwallFragment.this.options.adId;
            if (adId != null) {
               int id = adId.id;
               b.copyOnWrite();
               OfferwallRequest updated = b.instance;
               updated.bitField0_ |= 64;
               updated.adId_ = id;
            }

            // Placement is "full" when the screen is finishing and "frag" otherwise. When an
            // analytics id is set it is prefixed with "&", so id abc and not finishing gives
            // abc&frag.
            String placement;
            if (OfferwallFragment.this.isFinishing()) {
               placement = "full";
            } else {
               placement = "frag";
            }

            String analyticsId = OfferwallFragment.this.options.analyticsId;
            if (!TextUtils.isEmpty(analyticsId)) {
               placement = TextHelper.concatThree(analyticsId, "&", placement);
            }

            b.setPlacement(placement);
            // A base URL without a query gets "?" and one that already has "?" gets "&"; then the
            // encoded data= parameter is appended.
            StringBuilder url = (new StringBuilder()).append(OfferwallFragment.this.baseUrl).append(!OfferwallFragment.this.baseUrl.contains("?") ? "?" : "&");
            RequestFactory factory = OfferwallFragment.this.urlBuilder;
            String fullUrl = url.append(OfferwallFragment.encodeBuildParams(factory.newRequest(b.build(), "ow", factory.paramsSource.collect(true, factory.timings)))).toString();
            // Reports the placement, the milliseconds since construction, and urlBuilder's timing
            // ids (or an empty list when it has none).
            Log2.LogEvent event = Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "baseurl_built");
            event.addMessage(b.instance.placement_);
            event.putCounter(MetricKind.TIME, (int)(SystemClock.elapsedRealtime() - OfferwallFragment.this.startTime));
            List<Long> ids = OfferwallFragment.this.urlBuilder.timings;
            event.addIds(ids == null ? Collections.EMPTY_LIST : ids);
            event.send();
            return fullUrl;
         }
      });
      // The chance comes from remote config: the default 0.0 never schedules the log, while 0.1
      // schedules it on about a tenth of constructions.
      if (Math.random() < Double.parseDouble(SettingsStore.InstanceHolder.INSTANCE.remoteConfig.get("log_offerwall_chance", "0.0"))) {
         Log2.scheduleLog("random_ow_start");
      }

      // urlBuilder and this screen both get timing lists only when logging had already started;
      // otherwise recordTiming does nothing.
      if (Log2.logStarted) {
         this.urlBuilder = new RequestFieldSetter(new ArrayList());
         this.timings = new ArrayList();
      } else {
         this.urlBuilder = new RequestFieldSetter((List)null);
      }

      this.recordTiming();
   }

   /**
    * Hides the loading overlay at most once. It acts only while isVisible() is false and the
    * container is not already GONE (8), and it logs the reason, e.g. "2500 expired" or "progress
    * 21".
    */
   public static void hideLoading(OfferwallFragment fragment, String reason) {
      if (!fragment.isVisible() && fragment.container.getVisibility() != 8) {
         Log2.LogEvent event = Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "hide_loading");
         if (event.builder != null) {
            event.builder.setLabel(reason);
         }

         event.send();
         fragment.container.setVisibility(8);
      }
   }

   @Override
   public View createView(final Bundle arguments, Bundle savedState) {
      this.recordTiming();
      this.arguments = arguments;
      // Without serialized InterstitialOptions under "intlop", no view is created, since the URL
      // provider depends on options.
      this.options = (InterstitialOptions)arguments.getSerializable("intlop");
      if (this.options == null) {
         DebugLog.logError("Can't show offerwall without options");
         return null;
      } else {
         this.source = SkipReason.forNumber(arguments.getInt("src", -1));
         SkipReason current = this.source;
         SkipReason noPlayStore = SkipReason.NO_PLAY_STORE;
         UrlConfig urls;
         // NO_PLAY_STORE uses a separate base URL and also switches the bridge to no-tracking
         // below.
         if (current == noPlayStore) {
            urls = ServerUrls.noGooglePlayUrl;
         } else {
            urls = ServerUrls.offerwallUrl;
         }

         this.baseUrl = urls.toString();
         // Starts building the URL off the UI thread as soon as every field the provider reads is
         // set, so the URL may already be initialized when loadPage runs.
         BackgroundTask.executor.execute(new Runnable() {
            @Override
            public void run() {
               OfferwallFragment.this.urlSupplier.get();
            }
         });
         this.recordTiming();
         this.webView = WebViewFactory.create(this.themedContext);
         // When no WebView is created, createView returns null.
         if (this.webView == null) {
            return null;
         } else {
            this.recordTiming();
            this.bridge = new OfferWallBridge(this.getActivity(), true, new OfferWallBridge.OfferWallListener() {
               @Override
               public void onAdClicked() {
                  ListenerRegistry.dispatch(OfferwallFragment.this.getAdId(), ListenerRegistry.EventType.AD_CLICKED);
               }

               @Override
               public void onClosed() {
                  OfferwallFragment.this.closeUnlessShown();
               }

               @Override
               public void onShowRequested() {
                  DebugLog.warn("AdJavaScriptInterface.showOfferWall() called from offerwall");
               }
            }, this.options.adId);
            if (this.source == noPlayStore) {
               this.bridge.setNoTracking();
            }

            this.recordTiming();
            // Clear the WebView cache at most once every three days
            PrefStore prefs = SettingsStore.InstanceHolder.INSTANCE.getPrefs();
            long now = System.currentTimeMillis();
            long lastClear = prefs.getLong("last_cache_clear", 0L);
            // Worked cases: with no stored time (0), or a stored time in the future, the code just
            // stores now. Within three days, now is reset to lastClear, so nothing is written.
            // Beyond three days, the cache is cleared and now is stored.
            if (lastClear != 0L && now >= lastClear) {
               if (now > 259200000L + lastClear) {
                  this.webView.clearCache(true);
               } else {
                  now = lastClear;
               }
            }

            if (now != lastClear) {
               PrefEditor editor = new PrefEditor(prefs);
               editor.putLong("last_cache_clear", now);
               editor.apply();
            }

            WebViewFactory.configure(this.webView);
            WebSettings settings = this.webView.getSettings();
            settings.setSupportZoom(false);
            settings.setSavePassword(false);
            settings.setSaveFormData(false);
            settings.setBlockNetworkImage(false);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("UTF-8");
            // The bridge is exposed to page scripts as adApi, which the error page's Cancel button
            // calls.
            this.webView.addJavascriptInterface(this.bridge, "adApi");
            this.webView.setWebChromeClient(new OfferwallFragment.OfferwallChromeClient());
            this.webView.setBackgroundColor(0);
            this.webView.setWebViewClient(new WebViewClient() {
               @Override
               public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                  // With no network while isVisible() is false, the screen shows a short toast and
                  // closes. Otherwise an inline error page offers a retry link to the failing URL.
                  boolean isClosed = OfferwallFragment.this.isVisible();
                  boolean hasInternet = AdPresenter.isNetworkAvailable();
                  Log2.LogEvent event = Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "webview_error");
                  event.addMessage((new StringBuilder()).append("error ").append(errorCode).append(" ").append(description).append(" on url ").append(failingUrl).append(" isClosed: ").append(isClosed).append(" has internet: ").append(hasInternet).toString());
                  event.send();
                  if (!hasInternet && !isClosed) {
                     Toast.makeText(OfferwallFragment.this.themedContext, "You are not connected to the internet", 0).show();
                     OfferwallFragment.this.closeUnlessShown();
                  } else {
                     // The URL is HTML-escaped for the href, and '#' becomes %23 because loadData
                     // content treats a bare '#' as the start of a fragment; the colours use %23
                     // for the same reason.
                     String retryHref = TextUtils.htmlEncode(String.valueOf(failingUrl)).replace("#", "%23");
                     view.loadData((new StringBuilder()).append("<html><body style=\"color: %23444; background-color: %23fff\"><h2>There was a network error.</h2>").append("<p>Please check your internet connection and <a href=\"").append(retryHref).append("\"> click here to try again</a>.</p>").append("<p><button onclick=\"adApi.close()\">Cancel</button></p>").append("</body></html>").toString(), "text/html", "utf-8");
                  }
               }

               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  // While isVisible() is true, every navigation is blocked. Otherwise, relative,
                  // base-URL and data: URLs load in the WebView. Any other URL is logged and
                  // handed first to the market app, then to an external browser, and loads in the
                  // WebView only if neither accepts it.
                  if (!OfferwallFragment.this.isVisible()) {
                     if (!url.startsWith("/") && !url.startsWith(OfferwallFragment.this.baseUrl) && !url.startsWith("data:")) {
                        Log2.LogEvent event = Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "url_fallthrough");
                        if (event.builder != null) {
                           event.builder.setLabel(url);
                        }

                        event.send();
                        Uri uri = Uri.parse(url);
                        return BrowserUtils.tryOpenMarket(OfferwallFragment.this.getActivity(), uri) || BrowserUtils.tryOpenExternal(OfferwallFragment.this.getActivity(), uri);
                     } else {
                        return false;
                     }
                  } else {
                     return true;
                  }
               }
            });
            this.webView.setVerticalScrollBarEnabled(true);
            this.webView.setHorizontalScrollBarEnabled(false);
            this.recordTiming();
            this.container = new LinearLayout(this.themedContext);
            this.recordTiming();
            // The first attempt loads only if the background build has already finished. The
            // second call, made after the overlay is built, waits for the URL asynchronously if
            // needed.
            this.loadPage(false);
            this.recordTiming();
            LinearLayout view = this.container;
            int padding = DensityUtils.dpToPx(16.0F);
            GradientDrawable background = new GradientDrawable();
            // The overlay is a rounded box, with a corner radius equal to the padding, holding an
            // indeterminate spinner and a localized loading label.
            background.setColor(-2013265920);
            background.setCornerRadius((float)padding);
            ProgressBar progressBar = new ProgressBar(this.themedContext);
            progressBar.setIndeterminate(true);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(-3355444));
            TextView loadingText = new TextView(this.themedContext);
            loadingText.setText(LocalizedStrings.get(25, AppContext.getInstance().locale));
            loadingText.setTextColor(-3355444);
            loadingText.setPadding(0, padding, 0, 0);
            view.setOrientation(1);
            view.setGravity(1);
            DeviceCompat.getInstance().setBackground(view, background);
            view.setPadding(padding, padding, padding, padding);
            view.addView(progressBar, -2, -2);
            view.addView(loadingText, -2, -2);
            this.recordTiming();
            View root = AdPresenter.overlay(this.webView, this.container);
            this.loadPage(true);
            this.recordTiming();
            return root;
         }
      }
   }

   /**
    * Runs the loader at once when the URL is already built. Otherwise, only when async is true, it
    * builds the URL in a BackgroundTask and runs the loader in onPostExecute. With async false and
    * no URL yet, nothing happens.
    */
   public final void loadPage(final boolean async) {
      if (!this.urlLoaded) {
         final Runnable loader = new Runnable() {
            @Override
            public void run() {
               OfferwallFragment.this.webView.loadUrl(OfferwallFragment.this.urlSupplier.get());
               // Fallback: hides the overlay 2500 ms after loading starts, even if progress never
               // passes the threshold.
               OfferwallFragment.this.container.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     OfferwallFragment.hideLoading(OfferwallFragment.this, "2500 expired");
                  }
               }, 2500L);
               Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "webview_loadurl").addIds(OfferwallFragment.this.timings).putCounter(MetricKind.TIME, (int)(SystemClock.elapsedRealtime() - OfferwallFragment.this.startTime)).send();
            }
         };
         if (this.urlSupplier.initialized) {
            loader.run();
            this.urlLoaded = true;
         } else if (async) {
            (new BackgroundTask() {
               @Override
               public Object doInBackground(Object[] params) {
                  OfferwallFragment.this.urlSupplier.get();
                  return null;
               }

               @Override
               public void onPostExecute(Object result) {
                  loader.run();
               }
            }).execute(new Void[0]);
         }
      }
   }

   /**
    * Fills request defaults via encoder, serializes the ClientRequest, gzips it and returns
    * "data=" plus the Base64 text. Flags 11 are URL_SAFE, NO_WRAP and NO_PADDING, so the value
    * fits a query string unescaped.
    */
   public static String encodeBuildParams(ClientRequest.Builder b) {
      encoder.prepare(b);
      byte[] compressed = b.build().toByteArray();
      ByteArrayOutputStream compressedBytes = new ByteArrayOutputStream();

      try {
         GZIPOutputStream gz = new GZIPOutputStream(compressedBytes);
         gz.write(compressed);
         gz.flush();
         // close writes the gzip trailer, so the bytes are complete only after it.
         gz.close();
      } catch (Exception e) {
      }

      return TextHelper.newBuilder("data=").append(Base64.encodeToString(compressedBytes.toByteArray(), 11)).toString();
   }

   @Override
   public String getScreenName() {
      return "offerwall";
   }

   /**
    * Back steps through WebView history first and returns true; with no history it returns false
    * so the host handles back.
    */
   @Override
   public boolean onBackPressed() {
      EventCategory event = EventCategory.OFFERWALL_EVENT;
      if (this.webView.canGoBack()) {
         Log2.newLogEvent(event, "webview_backpress").send();
         this.webView.goBack();
         return true;
      } else {
         Log2.newLogEvent(event, "backpress").send();
         return false;
      }
   }

   @Override
   public void onDestroy() {
      // Disables JavaScript so the page runs no more scripts once the screen is destroyed.
      this.webView.getSettings().setJavaScriptEnabled(false);
   }

   @Override
   public void onPause() {
      DeviceCompat.getInstance().pauseWebView(this.webView);
      // bridge is null when createView returned early; otherwise an impression is sent on every
      // pause.
      if (this.bridge != null) {
         this.bridge.sendImpression();
      }
   }

   @Override
   public void onResume() {
      DeviceCompat.getInstance().resumeWebView(this.webView);
   }

   @Override
   public boolean isPendingClose() {
      return nonTrackingSources.contains(this.source);
   }

   /**
    * Appends a mark only when timing is on; the marks go into the webview_loadurl event.
    */
   public final void recordTiming() {
      if (this.timings != null) {
         this.timings.add(SystemClock.elapsedRealtime());
      }

   }

   static {
      encoder = new RequestPreparer(new RequestDefaults());
   }

   /**
    * Hides the loading overlay once progress passes the "ophs" setting (default 20): progress 21
    * hides it and 20 does not. It also routes console and alert output to Log2.
    */
   public class OfferwallChromeClient extends WebChromeClient {
      public int progressThreshold;

      public OfferwallChromeClient() {
         this.progressThreshold = SettingsStore.InstanceHolder.INSTANCE.getInt("ophs", 20);
      }

      @Override
      public void onProgressChanged(WebView view, final int progress) {
         if (progress > this.progressThreshold) {
            UiThread.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  OfferwallFragment.hideLoading(OfferwallFragment.this, TextHelper.newBuilder("progress ").append(progress).toString());
               }
            });
         }

         super.onProgressChanged(view, progress);
      }

      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
         Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "JS_console").addMessage(TextHelper.newBuilder("message: ").append(consoleMessage.sourceId()).append(":").append(consoleMessage.lineNumber()).append(" - ").append(consoleMessage.message()).toString()).send();
         // Returning true marks the message as handled, so the WebView does not log it itself.
         return true;
      }

      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
         Log2.newLogEvent(EventCategory.OFFERWALL_EVENT, "JS_alert").addMessage((new StringBuilder()).append(message).append(" - ").append(url).toString()).send();
         // Confirming at once and returning true resolves the page's alert() without showing a
         // dialog.
         result.confirm();
         return true;
      }
   }
}
