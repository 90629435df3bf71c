/*
 * Opens a URL stream with the app's API headers and remembers the content length the server
 * reports.
 */
package com.sydato.android.network;

import com.sydato.rest.ApiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Connection {
    private final String url;
    private int size = -1;

    public Connection(String urlString) {
        url = urlString;
    }

    public InputStream open() throws IOException {
        URLConnection connection = openConnection();
        ApiUtils.setHeaders(connection);
        // Reads the length before the stream is fetched; getContentLength gives -1 when the server
        // sends no length.
        this.size = connection.getContentLength();

        return connection.getInputStream();
    }

    /**
     * Returns -1 until open has run, and also when the length is unknown, so callers should treat
     * -1 as no size.
     */
    public int getSize() {
        if (size < -1) throw new RuntimeException("Connection must be opened before accessing size.");
        return size;
    }

    private URLConnection openConnection() throws IOException {
        return getUrl().openConnection();
    }

    /**
     * A malformed string surfaces as an unchecked RuntimeException, not an IOException, so it does
     * not appear in open's throws clause.
     */
    private URL getUrl() {
        URL progressIconUrl = null;
        try {
            progressIconUrl = new URL(url);
        } catch (MalformedURLException e) {
            throw new RuntimeException("URL '" + url + "' is malformed.");
        }
        return progressIconUrl;
    }
}
