package com.lf.vfslib.dropbox;

import com.dropbox.core.http.HttpRequestor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends the Dropbox client's requests to the server a setting names ({@link VfsOptions#setServer}),
 * e.g. a stand-in on this machine over plain http, instead of Dropbox's https hosts (the SDK's
 * own requestor speaks https only).
 */
public class ServerHttpRequestor extends HttpRequestor
{
    /** The Dropbox host names the client builds its URLs with. */
    public static final String HOST = "dropbox.server";

    /** The server the requests go to, e.g. "http://127.0.0.1:8080". */
    protected final String server;

    /**
     * @param server The server the requests go to, e.g. "http://127.0.0.1:8080".
     */
    public ServerHttpRequestor(String server) {
        this.server = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * @param url A URL the client built for {@link #HOST}.
     * @return The URL on the server.
     */
    protected String redirect(String url) {
        String prefix = "https://" + HOST;
        return url.startsWith(prefix) ? server + url.substring(prefix.length()) : url;
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) throws IOException {
        HttpURLConnection conn = open(url, "GET", headers);
        conn.connect();
        return response(conn);
    }

    @Override
    public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
        return upload(open(url, "POST", headers));
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
        return upload(open(url, "PUT", headers));
    }

    /** Opens a connection to the server for a URL the client built. */
    protected HttpURLConnection open(String url, String method, Iterable<Header> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
        conn.setRequestMethod(method);
        conn.setUseCaches(false);
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(120000);
        for (Header header : headers) {
            conn.addRequestProperty(header.key, header.value);
        }
        return conn;
    }

    /** Sends a request body, then reads the response. */
    protected Uploader upload(final HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        conn.setChunkedStreamingMode(16384);
        return new Uploader(conn.getOutputStream()) {
            @Override
            public void close() {
                // the response may still be read: only the request body is closed
                try {
                    body.close();
                }
                catch (IOException e) {
                    // already closed
                }
            }

            @Override
            public void abort() {
                conn.disconnect();
            }

            @Override
            public Response finish() throws IOException {
                body.close();
                return response(conn);
            }
        };
    }

    /** The status, body and headers (names in any case) of a response. */
    protected static Response response(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        InputStream body = (status >= 400) ? conn.getErrorStream() : conn.getInputStream();
        Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if (header.getKey() != null) headers.put(header.getKey(), header.getValue());
        }
        return new Response(status, body, headers);
    }
}
