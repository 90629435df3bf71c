/*
 * Web view for an OAuth2 sign-in. It catches navigation to the redirect address from two
 * WebViewClient hooks, stops loading, and reports the result to the listener. The redirect query
 * decides the outcome in this order: an error parameter, then a state that differs from
 * getState(), then the code. The client is created as a field, so a subclass must call init() from
 * its own constructor, after this class's fields are set.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * OAuth2 sign-in web view: when the page heads for the redirect address, the authorization code is
 * taken from it (after checking the state value) and passed to the listener, and the redirect is
 * not loaded.
 */
public abstract class AuthenticationWebView extends BaseAuthenticationWebView {

    public AuthenticationWebView(Context context) {
        super(context);
    }

    public AuthenticationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthenticationWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract String getRedirectUrl();

    protected abstract String getState();

    private final WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the redirect; other urls get the
            // default handling.
            return handleRedirect(view, url) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Catches loads that reach page start without passing shouldOverrideUrlLoading, such
            // as one started by loadUrl.
            if (!handleRedirect(view, url)) {
                super.onPageStarted(view, url, favicon);
            }
        }
    };

    @Override
    public WebViewClient getWebViewClient() {
        return client;
    }

    private boolean handleRedirect(WebView view, String url) {
        if (url == null || !url.startsWith(getRedirectUrl())) {
            return false;
        }

        view.stopLoading();
        Uri uri = Uri.parse(url);

        if (listener == null) {
            return true;
        }

        String error = uri.getQueryParameter("error");
        String state = uri.getQueryParameter("state");
        String expectedState = getState();

        // Example: a redirect with code=abc&state=s1 and an expected state of s1 gives
        // onVerifierReceived("abc"). With state=s2 it gives STATE_MISMATCH. A null expected state
        // skips the check.
        if (error != null) {
            listener.onError(error);
        } else if (expectedState != null && !expectedState.equals(state)) {
            listener.onError("STATE_MISMATCH");
        } else {
            listener.onVerifierReceived(uri.getQueryParameter("code"));
        }
        return true;
    }
}
