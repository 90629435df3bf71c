/*
 * Builds its launch intent from a URL and a title, then loads that URL in an AuthenticatedWebView
 * and reacts to its listener. The progress bar hides when the page finishes; an error shows a
 * toast and finishes the screen, and so does a page calling window.close(). Back first walks the
 * web view's history, and the saved instance state carries that history across recreation.
 */
package com.sydato.android.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.util.ToastUtil;
import com.sydato.module_common.GuidebookActivity;

/**
 * Shows one of the server's pages for the signed-in user, under a toolbar with the given title.
 * The screen closes when the page closes itself or cannot be loaded.
 */
public class AuthenticatedWebViewActivity extends GuidebookActivity implements AuthenticatedWebView.Listener {

    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";

    private AuthenticatedWebView webView;
    private ProgressBar progressBar;

    /**
     * Subclasses reuse this and retarget the intent's class, keeping the url and title extras.
     */
    public static Intent makeIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, AuthenticatedWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    public static void start(Context context, String url, String title) {
        context.startActivity(makeIntent(context, url, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticated_web_view);

        Toolbar toolbar = findViewById(R.id.authenticatedWebToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra(KEY_TITLE));
        }

        progressBar = findViewById(R.id.authenticatedWebProgress);
        webView = findViewById(R.id.authenticatedWebView);
        webView.setListener(this);

        if (savedInstanceState != null) {
            // restoreState returns null when the bundle holds no web view state, so the URL is
            // loaded fresh instead of leaving a blank page.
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
        webView.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared first, so no late callback from the web view being destroyed can
        // call finish or touch the progress bar.
        webView.setListener(null);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen outright, without walking web history as back
        // does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCloseWindow() {
        finish();
    }

    @Override
    public void onLoadingComplete() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // Any main-frame failure ends here, whether a network error or an HTTP status of 400 and
        // above.
        progressBar.setVisibility(View.GONE);
        ToastUtil.showToastBottom(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN);
        finish();
    }
}
