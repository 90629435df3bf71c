/*
 * Wraps every loadUrl call so the token from SessionState goes along as the Authorization header,
 * and turns the WebView's client callbacks into three listener calls. A page load runs
 * onPageStarted, then any error callbacks, then onPageFinished. The loadFailed flag is cleared at
 * the start and set by the first main-frame error, so onError fires at most once per load and
 * onLoadingComplete never follows it. A window.close() from the page reaches the listener through
 * the chrome client.
 */
package com.sydato.android.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydato.android.persistence.SessionState;

import java.util.HashMap;
import java.util.Map;

/**
 * A web view for the server's own pages that need the signed-in user: every page it loads gets
 * the session's token in the Authorization header. It reports to its listener when the page has
 * loaded, when loading failed, and when the page closes itself with window.close().
 */
public class AuthenticatedWebView extends WebView {

    public interface Listener {
        void onCloseWindow();

        void onLoadingComplete();

        void onError();
    }

    private Listener listener;
    private boolean loadFailed = false;

    public AuthenticatedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        // Scripts and DOM storage are on for the server's pages, and script-opened windows are
        // allowed as well.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A failed load also finishes; it has already been reported as an error.
                if (!loadFailed && listener != null) {
                    listener.onLoadingComplete();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are ignored; only the page
                // itself counts as a failed load.
                if (request.isForMainFrame()) {
                    onLoadError();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Example: a 404 or 500 for the page itself fails the load, while a 404 for one
                // image on it does not.
                if (request.isForMainFrame() && errorResponse.getStatusCode() >= 400) {
                    onLoadError();
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                if (listener != null) {
                    listener.onCloseWindow();
                }
            }
        });
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void loadUrl(String url) {
        // Routed to the header-adding overload, so a plain loadUrl also carries the token.
        loadUrl(url, new HashMap<String, String>());
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The caller's map is copied, not changed. It must not be null, since the HashMap copy
        // constructor would throw.
        Map<String, String> headers = new HashMap<>(additionalHttpHeaders);
        // With no session or an empty token, the page is requested with no Authorization header
        // rather than an empty one.
        String jwt = SessionState.getInstance() != null ? SessionState.getInstance().getData() : null;
        if (!TextUtils.isEmpty(jwt)) {
            headers.put("Authorization", jwt);
        }
        super.loadUrl(url, headers);
    }

    private void onLoadError() {
        // One main-frame load can raise both a network and an HTTP error; the second is dropped so
        // the listener hears onError once.
        if (loadFailed) {
            return;
        }
        loadFailed = true;
        if (listener != null) {
            listener.onError();
        }
    }
}
