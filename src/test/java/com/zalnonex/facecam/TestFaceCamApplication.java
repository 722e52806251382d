package com.zalnonex.facecam;

import app.log.DebugLog;
import app.support.AppPrefs;

import java.io.IOException;
import java.io.UncheckedIOException;

import server.AdServer;
import server.SupportServer;

/**
 * The app as Robolectric starts it in the tests and on the phone (it takes a class named Test and the
 * manifest's Application in its package): from before the app's start, the ad SDK's servers and the
 * update, about and crash report servers are the stand-in server on this machine.
 */
public class TestFaceCamApplication extends FaceCamApplication {
    public static AdServer server;
    /** Whether this app was pointed at it; a test may point it at its own server after that. */
    boolean pointed;

    @Override
    public void onCreate() {
        if (!pointed) {
            pointed = true;
            point();
        }
        super.onCreate();
    }

    void point() {
        if (server == null) {
            try {
                server = new AdServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        DebugLog.context = this;
        AppPrefs.instance.ensureInitialized();
        server.pointApp();
        SupportServer.install(server);
    }
}
