/*
 * Base web view for provider sign-in. It enables JavaScript and DOM storage, turns off form-data
 * saving, and installs the subclass's client. The listener field is protected so that subclass
 * clients report through it. setState does nothing here.
 */
package com.sydato.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view that runs a provider's sign-in page and reports the verifier (or code) it finds on the
 * redirect, or an error, to its listener. Subclasses supply the client that spots the redirect
 * and call init() from their constructors.
 */
public abstract class BaseAuthenticationWebView extends WebView {

    public interface Listener {
        void onVerifierReceived(String verifier);

        void onError(String error);
    }

    protected Listener listener;

    public BaseAuthenticationWebView(Context context) {
        super(context);
    }

    public BaseAuthenticationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAuthenticationWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init() {
        // In the layout editor no web settings are touched and no client is set.
        if (isInEditMode()) {
            return;
        }

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);
        // getWebViewClient is abstract and overridden, so this call gets the subclass's client.
        // Called from a superclass constructor, before the subclass's fields are set, it would get
        // null.
        setWebViewClient(getWebViewClient());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The state value sent with the sign-in request; only OAuth2 views check it.
     */
    public void setState(String state) {
    }

    @Override
    public abstract WebViewClient getWebViewClient();
}
