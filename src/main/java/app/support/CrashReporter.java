package app.support;

import android.preference.PreferenceManager;
import android.widget.Toast;

import app.log.DebugLog;
import app.util.text.TextHelper;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages the actual crash report logic.
 * 
 */
public class CrashReporter {
    /** Defines the crash report send policy. */
    public enum SendPolicy {
        /**
         * The stored preference is the ordinal, so reordering or inserting constants changes what
         * saved values mean.
         */
        NONE, ALWAYS_SEND, ALWAYS_DELETE
    }

    public static final UrlConfig traceConfig;

    /**
     * Set while a send is running so only one background send runs at a time.
     */
    public static final AtomicBoolean sending;

    static {
        UrlConfig.Builder builder = UpdateChecker.crashReportServer.toBuilder();
        builder.defaultSuffix = "/trace.xml";
        builder.cacheable = true;
        traceConfig = builder.build();
        sending = new AtomicBoolean();
    }

    /**
     * Builds a crash report, truncated to 10000 characters.
     * 
     * @param throwable if the error is caused by a throwable, it can be passed along with this parameter
     * @param info additional information for the coder
     * @return a crash report
     */
    public static String buildReport(Throwable throwable, String info) {
        AppContext ctx = AppContext.getInstance();
        long currentTime = System.currentTimeMillis();

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        pw.println(currentTime);
        pw.println("app: " + ctx.appName);
        // The cast assumes DebugLog.getInfo returns a HashMap; any other map type throws
        // ClassCastException. Entry order is not defined.
        for (Map.Entry<String, String> entry : ((HashMap<String, String>) DebugLog.getInfo()).entrySet()) {
            pw.println(entry.getKey() + ": " + entry.getValue());
        }
        if (info != null) {
            pw.println("info: " + info);
        }
        if (throwable != null) {
            throwable.printStackTrace(pw);
        }
        pw.flush();
        String report = sw.toString();
        // Truncation is by UTF-16 chars, so a surrogate pair at the cut can be split.
        if (report.length() > 10000) {
            report = report.substring(0, 10000);
        }
        return report;
    }

    /**
     * Sends all crash reports.
     * 
     * @param keepOnError defines whether individual files should be kept when sending them fails
     * @throws IOException on error
     */
    public static void sendAll(boolean keepOnError) throws IOException {
        // Reading and sending are separate steps; files written after the read are left for the
        // next pass.
        for (TraceFileStore.TraceFile file : TraceFileStore.readTraceFiles()) {
            boolean deleteFile = true;
            try {
                sendFile(file);
            }
            catch (IOException e) {
                // Without keepOnError a failed file is still deleted, so the report is dropped.
                if (keepOnError) {
                    deleteFile = false;
                }
            }
            if (deleteFile) {
                synchronized (TraceFileStore.class) {
                    // A failed delete throws and ends the loop, leaving the remaining files
                    // unsent.
                    TraceFileStore.deleteFile(file.file);
                }
            }
        }
    }

    /**
     * Deletes all crash reports.
     */
    public static void deleteAll() {
        try {
            int reserved = TraceFileStore.reserved;
            synchronized (TraceFileStore.class) {
                // listTraceFiles can return null, which throws NullPointerException here; that is
                // not caught by the IOException handler.
                for (File f : TraceFileStore.listTraceFiles()) {
                    TraceFileStore.deleteFile(f);
                }
            }
        }
        catch (IOException e) {
        }
    }

    /**
     * Returns the previously saved crash report send policy.
     * 
     * @return the previously saved crash report send policy
     */
    public static SendPolicy getSavedChoice() {
        int index = PreferenceManager.getDefaultSharedPreferences(DebugLog.getContext())
                .getInt("excatch_saved_choice", CrashReporter.SendPolicy.NONE.ordinal());
        // A stored value outside the enum range throws ArrayIndexOutOfBoundsException.
        return SendPolicy.values()[index];
    }

    /**
     * Saves choice for when sending crash reports next time.
     * 
     * @param doSend if the policy should send all crash reports
     */
    public static void saveChoice(boolean doSend) {
        // Only ALWAYS_SEND or ALWAYS_DELETE are ever saved; NONE is just the default when nothing
        // is stored.
        PreferenceManager.getDefaultSharedPreferences(DebugLog.getContext()).edit()
                .putInt("excatch_saved_choice",
                        (doSend ? SendPolicy.ALWAYS_SEND : SendPolicy.ALWAYS_DELETE).ordinal())
                .apply();
    }

    /**
     * Sends a single crash report.
     * 
     * @param traceFile the crash report file
     * @throws IOException on error
     */
    public static void sendFile(TraceFileStore.TraceFile traceFile) throws IOException {
        int reserved = Constants.reserved;

        HttpClient client = HttpClient.getInstance();
        String url = traceConfig.toString();
        byte[] body = traceFile.data;
        if (body == null) {
            throw new IOException("Body can't be null for POST request.");
        }
        // The body is sent exactly as it was read from disk, already in the stored encoding.
        HttpClient.Response response = client.post(url, body, false);
        String responseText = new String(response.body, "UTF-8");
        // The server must answer with exactly "Ok"; anything else counts as a failure.
        if (!responseText.equals("Ok")) {
            throw new IOException(TextHelper.concatTwo("Invalid response: ", responseText));
        }
    }

    /**
     * Sends crash reports to server on background thread.
     */
    public static void sendPending() {
        // When a send is already running the call returns at once without queuing another.
        if (!sending.compareAndSet(false, true)) {
            return;
        }

        // The policy is read once when the task is scheduled, not again when it runs.
        final boolean alwaysSend = getSavedChoice() == SendPolicy.ALWAYS_SEND;
        Runnable exTask = new Runnable() {
            @Override
            public void run() {
                try {
                    sendAll(alwaysSend);
                }
                catch (Exception e) {
                }
                finally {
                    // Cleared in finally so that an exception does not block later sends.
                    sending.set(false);
                }
            }
        };
        BackgroundTask.executor.execute(exTask);
    }

    /**
     * Logs an exception.
     *
     * @param throwable the caught exception
     * @param info additional information for the coder
     */
    public static void logException(final Throwable throwable, final String info) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String report = buildReport(throwable, info);
                try {
                    HttpClient client = HttpClient.getInstance();
                    // Each char is cut to one byte, so characters above 0xFF lose their high bits.
                    // The encoding matches writeTraceFile.
                    byte[] out = new byte[report.length()];
                    for (int i = 0; i < report.length(); i++) {
                        out[i] = (byte) ~(report.charAt(i) ^ TraceFileStore.reserved);
                    }
                    client.post(traceConfig.toString(), out, false);
                }
                catch (Exception e) {
                }
            }
        });
        t.start();
    }

    /**
     * Crash handler for uncaught exceptions.
     * 
     */
    public static class CrashHandler implements Thread.UncaughtExceptionHandler {
        public final Thread.UncaughtExceptionHandler defaultHandler;

        public CrashHandler(final Thread.UncaughtExceptionHandler ueh) {
            defaultHandler = ueh;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Checks the direct cause only, not deeper nested causes.
            boolean isOutOfMemory = ex instanceof OutOfMemoryError
                    || ex.getCause() instanceof OutOfMemoryError;

            String report = buildReport(ex, isOutOfMemory ? "oom" : null);
            try {
                // The report is saved before anything else so it survives the process exit.
                TraceFileStore.writeTraceFile(report);
            }
            catch (Exception e) {
            }

            // An out-of-memory error on a background thread shows a toast and exits after 2.5 s.
            // Every other case goes to the previous handler.
            if (isOutOfMemory && !UiThread.isOnUiThread()) {
                Runnable toastTask = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DebugLog.getContext(), //
                                "Your device ran out of memory. Please try again.", //
                                Toast.LENGTH_LONG).show();
                    }
                };
                UiThread.handler.post(toastTask);

                Runnable shutdownTask = new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                };
                UiThread.handler.postDelayed(shutdownTask, 2500L);
            }
            else {
                // defaultHandler must not be null, or this throws inside the crash handler.
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
