/*
 * Performs one blocking request through HttpURLConnection, applying the timeout both to connecting
 * and to each read, and returns the whole reply body.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/** One HTTP exchange of the event channel. */
public final class HttpRequest {
    public final URL url;
    public final int timeoutMillis;

    public HttpRequest(String url, int timeoutMillis) throws MalformedURLException {
        this.url = new URL(url);
        this.timeoutMillis = timeoutMillis;
    }

    /** Sends [body] (none for GET) and returns the reply body; a status of 300 or more throws. */
    public byte[] execute(String method, byte[] body) throws IOException {
        // Opens a new connection per call, so the object can run repeatedly; the finally block
        // disconnects after success or any exception.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            if (body != null) {
                connection.setDoOutput(true);
                // The body is always labelled UTF-8 text, so the caller must encode it that way.
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // Redirects and errors throw before any body is read; the message carries only the
            // status and path.
            if (status >= 300) {
                throw new IOException("HTTP " + status + " from " + url.getPath());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Stops at end of stream, where read returns -1.
                while ((n = in.read(buffer)) > 0) {
                    data.write(buffer, 0, n);
                }
                return data.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
