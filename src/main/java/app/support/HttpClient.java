/*
 * Runs blocking HTTP requests over HttpURLConnection and returns the status code with the whole
 * body read into memory. Both get and post go through request, where a non-null body turns the
 * call into a POST with an octet-stream payload, optionally marked as gzip. The shared instance
 * keeps no state, so calls are independent of each other.
 */
package app.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET and POST, answering with the status code and the whole body.
 */
public class HttpClient {
    public static final HttpClient instance = new HttpClient();

    public static class Response {
        public final int statusCode;
        public final byte[] body;

        public Response(int statusCode, byte[] body) {
            this.statusCode = statusCode;
            this.body = body;
        }
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public Response get(String url) throws IOException {
        return request(url, null, false);
    }

    /**
     * @param gzip whether the body is gzip-compressed, which is then said in the request
     */
    public Response post(String url, byte[] body, boolean gzip) throws IOException {
        return request(url, body, gzip);
    }

    public Response request(String url, byte[] body, boolean gzip) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and each read wait at most 30 seconds, after which the call ends with an
            // IOException.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                if (gzip) {
                    connection.setRequestProperty("Content-Encoding", "gzip");
                }
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // From status 400 up the body comes from the error stream, since getInputStream would
            // throw there; a null error stream leaves the body empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            // For example, a 404 without a body gives a Response of 404 and an empty array; only
            // transport failures throw.
            return new Response(status, bytes.toByteArray());
        } finally {
            // Runs in finally, so the connection is released even when writing or reading throws.
            connection.disconnect();
        }
    }
}
