/*
 * Shows one web page full screen, with JavaScript and DOM storage enabled. start() puts the URL
 * and title into the intent, and onCreate reads them back, sets up the toolbar and loads the page,
 * or restores the saved page state after recreation. Back and up differ: back first walks the
 * page's own history, while up closes the screen at once.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.module_common.GuidebookActivity;

/**
 * A web page (the "url" extra) under a toolbar with the "title" extra, or the page's own title.
 * Back goes back in the page's history first.
 */
public class WebViewActivity extends GuidebookActivity {

    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";

    private WebView webView;

    /**
     * Both extras go into the intent; a null or empty title makes the toolbar show each loaded
     * page's own title instead.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = findViewById(R.id.webViewToolbar);
        setSupportActionBar(toolbar);
        // Declared final so the page-finished callback can read it; when it is null or empty, the
        // toolbar takes view.getTitle() each time a page finishes loading.
        final String title = getIntent().getStringExtra(KEY_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (TextUtils.isEmpty(title) && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(view.getTitle());
                }
            }
        });

        if (savedInstanceState != null) {
            // restoreState returns null when the bundle holds no usable WebView state; the page is
            // then loaded from the URL, as on a first start.
            if (webView.restoreState(savedInstanceState) == null) {
                webView.loadUrl(getIntent().getStringExtra(KEY_URL));
            }
        } else {
            webView.loadUrl(getIntent().getStringExtra(KEY_URL));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's back/forward list, so a recreated activity restores it in onCreate
        // instead of starting from the URL again.
        webView.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources before the activity goes; it must not be used after this
        // call.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, back returns to the previous two pages, and only a
        // third press leaves the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
