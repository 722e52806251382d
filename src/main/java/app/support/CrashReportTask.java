/*
 * Runs on its own and, if any trace files exist, carries out the saved policy: it deletes the
 * files, sends them, or opens the crash activity on the UI thread.
 */
package app.support;

import java.io.File;

/**
 * Handles accumulated crash reports according to the saved send policy.
 * 
 */
public class CrashReportTask implements Runnable {
    @Override
    public void run() {
        int reserved = TraceFileStore.reserved;
        boolean hasReports;
        // Uses the same class lock that trace writes and deletions use.
        synchronized (TraceFileStore.class) {
            File[] files = TraceFileStore.listTraceFiles();
            hasReports = files != null && files.length > 0;
        }

        if (hasReports) {
            switch (CrashReporter.getSavedChoice()) {
            case ALWAYS_DELETE:
                CrashReporter.deleteAll();
                break;
            case ALWAYS_SEND:
                CrashReporter.sendPending();
                break;
            // With no saved choice, the launch is posted to the UI thread handler so the user can
            // decide.
            case NONE:
                LaunchCrashActivity launchCrash = new LaunchCrashActivity();
                UiThread.handler.post(launchCrash);
                break;
            }
        }
    }
}
