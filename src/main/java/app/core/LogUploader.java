/*
 * Appends one StatsReport entry to the log file on the log thread. It starts an upload when the
 * log is more than an hour old or the file exceeds 40000 bytes. writeLog(true, ...) runs first so
 * an existing file is reopened if logging was not initialized yet.
 */
package app.core;

import app.metrics.StatsReport;
import com.google.protobuf.CodedOutputStream;
import app.support.CrashReporter;

import java.io.FileOutputStream;

public class LogUploader implements Runnable {
    public final StatsReport.Builder entry;

    public LogUploader(StatsReport.Builder entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        Log2.writeLog(true, "from_send");
        if (!Log2.logStarted) {
            return;
        }
        try {
            StatsReport report = entry.build();
            // Text form of the report; it is not used further.
            if (report.getCounts().size() > 0) {
                String description = report + "\n" + report.getCounts();
            } else {
                report.toString();
            }
            byte[] reportData = report.toByteArray();
            FileOutputStream outputStream = new FileOutputStream(Log2.logFile, true);
            try {
                CodedOutputStream writer = CodedOutputStream.newInstance(outputStream, 4096);
                int size = reportData.length;
                // Tag of field 1 with the length-delimited wire type.
                writer.writeRawVarint32(10);
                // The tag and length prefix give the framing that writeLog reads back with readTag
                // and readByteArray.
                writer.writeUInt32NoTag(size);
                writer.writeRawBytes(reportData, 0, size);
                writer.flush();
            } finally {
                outputStream.close();
            }
            if (System.currentTimeMillis() - Log2.logStartMillis > 60 * 60 * 1000
                    || Log2.logFile.length() > 40000) {
                Log2.sendPendingLog();
            }
        } catch (Exception e) {
            CrashReporter.logException(e, "Exception during logging");
            Log2.logFile.delete();
            Log2.logStarted = false;
        }
    }
}
