// Stand-in for the app's update, about and crash report servers (see app.support.UpdateChecker,
// LifecycleHelper.buildAboutUrl and CrashReporter): handlers on the stand-in AdServer for the update
// check (/<appId>.xml), the about page (/app/<appId>) and the crash reports (/trace.xml), and the
// settings ("updserver", "aboutserver") that point the app at them.
package server;

import app.support.AppContext;
import app.support.AppPrefs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SupportServer {
    /** The version the update server offers; not above the app's own, no update is offered. */
    public volatile int version = Integer.getInteger("server.version", 0);
    /** The number of the news the update server has for a notification; 0: none. */
    public volatile int notify = Integer.getInteger("server.notify", 0);
    /** The crash reports received, as they came. */
    public final List<byte[]> traces = Collections.synchronizedList(new ArrayList<byte[]>());

    public static SupportServer install(AdServer server) {
        SupportServer support = new SupportServer();
        AppContext app = AppContext.getInstance();
        server.handle("/" + app.appId + ".xml", request -> new AdServer.Response(200, "text/xml",
                support.update(app).getBytes(StandardCharsets.UTF_8)));
        server.handle("/app/" + app.appId, request -> new AdServer.Response(200, "text/html",
                ("<html><body><h1>" + app.appName + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
        server.handle("/trace.xml", request -> {
            support.traces.add(request.body);
            return new AdServer.Response(200, "text/plain", "Ok".getBytes(StandardCharsets.UTF_8));
        });
        AppPrefs.instance.getExtPrefs().prefs.edit()
                .putString("updserver", server.url()).putString("aboutserver", server.url()).commit();
        return support;
    }

    String update(AppContext app) {
        // Never below the app's own version, so with the default 0 the app is offered its own
        // version.
        int offered = Math.max(version, app.versionCode);
        return "<update><app package=\"" + app.packageName + "\" version=\"" + offered + "\" popup=\"" + offered
                + "\" notify=\"" + notify + "\" title=\"" + app.appName + " " + offered + "\" message=\"A new version of "
                + app.appName + " is out.\" positive=\"Update\" negative=\"Later\" url=\"market://details?id="
                + app.packageName + "\"/></update>";
    }
}
