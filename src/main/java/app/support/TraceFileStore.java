package app.support;

import app.log.DebugLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Responsible for storing and deleting report files.
 * 
 */
public class TraceFileStore {
    /**
     * XOR with this value is a no-op, so the stored bytes are just the bitwise complement of each
     * char.
     */
    public static final int reserved = 0;

    /** Wraps a crash report file together with its contents. */
    public static class TraceFile {
        /**
         * The file, plus its bytes as read from disk.
         */
        public final File file;
        public final byte[] data;

        TraceFile(File file, byte[] data) {
            this.file = file;
            this.data = data;
        }
    }

    /**
     * Writes a crash report file, each character XORed with 0xff.
     *
     * @param data contents of the file to be written
     * @throws IOException on error
     */
    public static synchronized void writeTraceFile(String data) throws IOException {
        AppContext ctx = AppContext.getInstance();
        // A millisecond timestamp names the file; two writes in the same millisecond go to the
        // same path.
        String filePath = DebugLog.getContext().getFilesDir().getAbsolutePath() + '/' + ctx.appName + '-'
                + System.currentTimeMillis() + ".trace";

        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePath), 1024);
        try {
            for (int i = 0; i < data.length(); i++) {
                // Only the low byte of each char is kept, and non-Latin-1 text is lost.
                out.write((byte) ~(data.charAt(i) ^ TraceFileStore.reserved));
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Deletes a file.
     * 
     * @param file the file tp be deleted
     * @throws IOException if the file couldn't be deleted
     */
    public static void deleteFile(File file) throws IOException {
        // File.delete reports failure only through its return value, so it is turned into an
        // exception here.
        if (!file.delete()) {
            throw new IOException("Couldn't delete " + file);
        }
    }

    /**
     * Returns all crash report files
     * 
     * @return an array of crash reports
     */
    public static File[] listTraceFiles() {
        // Returns null if the files directory cannot be listed.
        return DebugLog.getContext().getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".trace");
            }
        });
    }

    /**
     * Returns all crash report files.
     * 
     * @return list of all crash report files
     * @throws IOException if unable to read file(s).
     */
    public static synchronized List<TraceFile> readTraceFiles() throws IOException {
        File[] files = listTraceFiles();
        if (files == null) {
            return Collections.emptyList();
        }

        List<TraceFile> data = new ArrayList<TraceFile>(files.length);
        for (File file : files) {
            // Sizes the buffer from the current length. A file that shrinks leaves trailing zero
            // bytes, and one over 2 GB gets a wrong size.
            byte[] dataBuf = new byte[(int) file.length()];
            FileInputStream inputStream = new FileInputStream(file);
            try {
                // read may return fewer bytes than asked for, so the loop repeats until the buffer
                // is full or EOF.
                for (int readBytes = 0; readBytes < dataBuf.length;) {
                    int bytes = inputStream.read(dataBuf, readBytes, dataBuf.length - readBytes);
                    if (bytes == -1) {
                        break;
                    }
                    readBytes += bytes;
                }
            } finally {
                inputStream.close();
            }
            data.add(new TraceFile(file, dataBuf));
        }
        return data;
    }
}
