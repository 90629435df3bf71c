/*
 * A web view for an OAuth sign-in that watches each page load for a redirect to REDIRECT_URL and
 * hands the oauth_verifier query value to the inherited listener. Its WebViewClient is the one
 * returned by getWebViewClient.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TwitterAuthenticationView extends BaseAuthenticationWebView {

    public static final String REDIRECT_URL = "https://oauth-callback.example";

    public TwitterAuthenticationView(Context context) {
        super(context);
        init();
    }

    public TwitterAuthenticationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwitterAuthenticationView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected final WebViewClient client = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Uri uri = Uri.parse(url);
            // Only scheme and host are compared; path, query and port are left out, so any address
            // under that host matches.
            String firstBit = uri.getScheme() + "://" + uri.getHost();

            if(REDIRECT_URL.equals(firstBit)) {
                // Null when the redirect has no such parameter; the listener gets that null as is.
                String verifier = uri.getQueryParameter("oauth_verifier");
                if(listener != null) {
                    listener.onVerifierReceived(verifier);
                }
                // Stops the load so the callback address itself is not shown in the view.
                view.stopLoading();
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }
    };

    @Override
    public WebViewClient getWebViewClient() {
        return client;
    }
}
