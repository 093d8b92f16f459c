/*
 * Runs one HTTP exchange per RequestResult: it opens a connection to the resolved URL, writes the
 * optional body, reads the response into the same object and reports to its listener. enqueue
 * hands execute to a single worker, so queued requests run one at a time in submission order.
 */
package com.dradaria.infra.http;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends requests with HttpURLConnection. enqueue sends on one worker thread and calls the listener
 * there; execute sends and calls back on the calling thread.
 */
public class HttpClient {

    private static final String BACKEND = "https://api.backend.example";
    private static final int TIMEOUT_MS = 15000;

    private final Executor executor = Executors.newSingleThreadExecutor();

    public void enqueue(final RequestResult request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    public void execute(RequestResult request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolve(request.url)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.method);
            if (request.contentType != null) {
                connection.setRequestProperty("Content-Type", request.contentType);
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                // The body goes out as UTF-8 bytes, and setDoOutput must come before
                // getOutputStream.
                out.write(request.body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // From 400 up the body comes from the error stream, which may be null and then leaves
            // body null; the body is stored before the throw, so onError can still read the
            // server's error text.
            request.body = read(status >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream());
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST) throw new IOException("HTTP " + status);
        } catch (IOException e) {
            request.listener.onError(request, e);
            return;
        } finally {
            if (connection != null) connection.disconnect();
        }
        // This call sits outside the try, so an exception thrown by onResponse is not turned into
        // onError; it reaches the caller or the worker thread.
        request.listener.onResponse(request);
    }

    // The system property backend.url (e.g. http://127.0.0.1:8089) stands in for the backend host.
    private static String resolve(String url) {
        String backend = System.getProperty("backend.url");
        // Only URLs under BACKEND are rewritten: the prefix is cut off and the rest is appended to
        // the override, which keeps the path and query.
        if (backend != null && url.startsWith(BACKEND)) {
            return backend + url.substring(BACKEND.length());
        }
        return url;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return null;
        try {
            return new String(ByteStreams.toByteArray(in), "UTF-8");
        } finally {
            in.close();
        }
    }
}
