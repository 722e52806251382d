// Stand-in for the ad SDK's servers (settings, ads, offer wall and mediation; see app.core.ServerUrls):
// a small HTTP server on 127.0.0.1 that answers each request the SDK sends, in the SDK's own
// protobuf messages, with a plain valid answer built from what the request asks. One handler per
// path; add another with handle(path, handler). The app is pointed at it by pointApp().
package server;

import android.util.Base64;

import app.catalog.AdProto;
import app.catalog.Catalog;
import app.catalog.OfferWallResponse;
import app.catalog.OfferwallRequest;
import app.catalog.PingRequest;
import app.events.AdapterType;
import app.events.MediationConfig;
import app.events.MediationConfigRequest;
import app.events.WaterfallEntry;
import app.request.proto.ClientRequest;
import app.support.AppPrefs;
import app.support.CrashReporter;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MapFieldLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AdServer {
    /** A request as it came: its path, query parameters and body. */
    public static class Request {
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;

        Request(String path, Map<String, String> query, byte[] body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String action() {
            return query.get("action");
        }
    }

    /** An answer: status, content type and body. */
    public static class Response {
        public final int status;
        public final String type;
        public final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response proto(GeneratedMessageLite<?, ?> message) {
            return new Response(200, "application/octet-stream", message.toByteArray());
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    /** The offers this server has: package name, title, weight. */
    public static final String[][] OFFERS = {
            {"org.example.puzzle", "Puzzle Garden", "3"},
            {"org.example.notes", "Quick Notes", "1"},
    };

    /** Settings sent with each settings update (ping, impression and event answers). */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** Ad unit of the mediated (AdMob) interstitial per ad id; placements not here get an empty waterfall. */
    public final Map<Integer, String> mediatedUnits = new ConcurrentHashMap<>();
    /** Ad ids whose waterfall ends with the SDK's own network (weight 0, so it is tried last). */
    public final java.util.Set<Integer> ownNetworkLast = ConcurrentHashMap.newKeySet();
    /** When set, banner requests ("ba") get this page: an HTML banner. */
    public volatile String bannerHtml;
    /** What was asked, one line per request: "path action". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    final HttpServer http;
    final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    public AdServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::exchange);
        handle("/api/pb", this::api);
        handle("/api/mediation", this::mediation);
        handle("/offerwall/", this::offerWall);
        handle("/no-google-play", this::offerWall);
        // The app's own server: crash and feedback reports, taken as they come; the SDK's overlay page.
        handle("/trace.xml", request -> new Response(200, "text/plain", new byte[0]));
        handle("/overlay", request -> new Response(200, "text/html; charset=utf-8", ("<html><body><a href='market://details?id="
                + OFFERS[0][0] + "'>" + OFFERS[0][1] + "</a></body></html>\n").getBytes(StandardCharsets.UTF_8)));
        http.start();
    }

    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Points the SDK's servers at this one, through the settings their UrlConfigs read. */
    public void pointApp() {
        AppPrefs.instance.getExtPrefs().prefs.edit()
                .putString("pserver", url()).putString("adserver", url())
                .putString("owserver", url()).putString("medserver", url()).commit();
        CrashReporter.traceConfig.builder.hosts = url();
    }

    void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = read(exchange.getRequestBody());
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = read(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        Handler handler = handlers.get(path);
        Response response;
        try {
            response = handler == null ? null : handler.handle(new Request(path, query, body));
        } catch (IOException | RuntimeException e) {
            response = new Response(400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (response == null) {
            response = new Response(404, "text/plain", ("no handler for " + path).getBytes(StandardCharsets.UTF_8));
        }
        requests.add(path + (query.containsKey("action") ? " " + query.get("action") : "") + " " + response.status);
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** The SDK and ad server's protobuf API: the action names the request. */
    Response api(Request request) throws IOException {
        String action = request.action();
        if ("ping".equals(action)) {
            // The ping is posted as it is; the answer carries the settings.
            PingRequest.DEFAULT_INSTANCE.getParserForType().parseFrom(request.body);
            return Response.proto(settingsUpdate());
        }
        ClientRequest wrapper = ClientRequest.DEFAULT_INSTANCE.getParserForType().parseFrom(request.body);
        if ("ai".equals(action) || "ev".equals(action)) {
            return Response.proto(settingsUpdate());
        }
        if ("ba".equals(action) && bannerHtml != null) {
            Catalog banner = offers(url() + "/banner?");
            banner.summary = bannerHtml;
            banner.bitField |= 4;
            return Response.proto(banner);
        }
        if ("ba".equals(action) || "ow".equals(action)) {
            // Banner and offer-wall answers always list the same OFFERS; the request only shows in
            // the title.
            return Response.proto(offers("ad:" + wrapper.action_));
        }
        return null;
    }

    /** The mediation server: a waterfall for the placement the request names. */
    Response mediation(Request request) throws IOException {
        if (!"conf".equals(request.action())) {
            return null;
        }
        ClientRequest wrapper = ClientRequest.DEFAULT_INSTANCE.getParserForType().parseFrom(request.body);
        MediationConfigRequest asked = MediationConfigRequest.DEFAULT_INSTANCE.getParserForType().parseFrom(wrapper.payload_);
        AdProto placement = asked.entry != null ? asked.entry : AdProto.DEFAULT_INSTANCE;
        MediationConfig config = new MediationConfig();
        config.entries = config.entries.mutableCopyWithCapacity(1);
        config.weights = config.weights.mutableCopyWithCapacity(1);
        String unit = mediatedUnits.get(placement.id_);
        if (unit == null && (" " + settings.get("medadids") + " ").contains(" i" + placement.id_ + " ")) {
            unit = "admob-i" + placement.id_; // a placement its "medadids" setting names (e.g. -Dsdk.medadids=i1)
        }
        if (unit != null) {
            WaterfallEntry entry = new WaterfallEntry();
            entry.bitField0_ = 1 | 2 | 4;
            entry.adapterType_ = AdapterType.ADMOB.number;
            entry.id = ByteString.copyFromUtf8("admob-" + placement.id_);
            entry.adUnitId = unit;
            config.entries.add(entry);
            config.weights.addFloat(1f);
        }
        if (ownNetworkLast.contains(placement.id_)) {
            WaterfallEntry own = new WaterfallEntry();
            own.bitField0_ = 1 | 2 | 4;
            own.adapterType_ = AdapterType.APPBRAIN.number;
            own.id = ByteString.copyFromUtf8("appbrain-" + placement.id_);
            own.adUnitId = String.valueOf(placement.id_);
            config.entries.add(own);
            config.weights.addFloat(0f);
        }
        config.bitField0_ = 1 | 2;
        config.validSecs = 3600;
        config.id = "cfg-" + placement.type_ + "-" + placement.id_;
        return Response.proto(config);
    }

    /** The offer wall page: its script hands the bridge the offers and lists them. */
    Response offerWall(Request request) throws IOException {
        String data = request.query.get("data");
        if (data == null) {
            return new Response(400, "text/plain", "no data".getBytes(StandardCharsets.UTF_8));
        }
        ClientRequest wrapper = ClientRequest.DEFAULT_INSTANCE.getParserForType().parseFrom(
                read(new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.URL_SAFE)))));
        OfferwallRequest asked = OfferwallRequest.DEFAULT_INSTANCE.getParserForType().parseFrom(wrapper.payload_);
        String placement = asked.placement_;
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(offers("ow:" + placement).toByteArray());
        }
        String impression = Base64.encodeToString(zipped.toByteArray(), Base64.NO_WRAP);
        StringBuilder page = new StringBuilder("<html><body><h2>Apps for you</h2>\n<script>\n");
        page.append("adApi.setImpressionParams(\"").append(impression).append("\");\n");
        page.append("var offers = JSON.parse(adApi.getShowableOffers());\n</script>\n");
        for (int i = 0; i < OFFERS.length; i++) {
            page.append("<button onclick='adApi.appClicked(\"").append(OFFERS[i][0]).append("\", \"")
                    .append(OFFERS[i][0]).append("\", \"s-").append(placement).append("\", \"\", ").append(i).append(")'>")
                    .append(OFFERS[i][1]).append("</button>\n");
        }
        page.append("<button onclick='adApi.close()'>Close</button>\n</body></html>\n");
        return new Response(200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    OfferWallResponse settingsUpdate() {
        OfferWallResponse response = new OfferWallResponse();
        MapFieldLite<String, String> update = response.update.mutableCopy();
        update.putAll(settings);
        response.update = update;
        return response;
    }

    /** The offers as a catalog: packages as tags, offer ids as keywords, weights as sizes. */
    static Catalog offers(String title) {
        Catalog catalog = new Catalog();
        catalog.tags = catalog.tags.mutableCopyWithCapacity(OFFERS.length);
        catalog.keywords = catalog.keywords.mutableCopyWithCapacity(OFFERS.length);
        catalog.labels = catalog.labels.mutableCopyWithCapacity(OFFERS.length);
        catalog.sizes = catalog.sizes.mutableCopyWithCapacity(OFFERS.length);
        catalog.urls = catalog.urls.mutableCopyWithCapacity(OFFERS.length);
        for (int i = 0; i < OFFERS.length; i++) {
            catalog.tags.add(OFFERS[i][0]);
            catalog.keywords.add("offer-" + i);
            catalog.labels.add(OFFERS[i][1]);
            catalog.sizes.addInt(Integer.parseInt(OFFERS[i][2]));
            catalog.urls.add("market://details?id=" + OFFERS[i][0]);
        }
        catalog.title = title;
        catalog.bitField |= 1;
        return catalog;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
