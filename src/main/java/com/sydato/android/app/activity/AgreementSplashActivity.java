/*
 * Shows the agreement page in a WebView with an agree button. Tapping agree stores a boolean
 * preference, asks the current Build to launch the app and then finishes this screen. Back steps
 * through the WebView's history first; when no history is left, it finishes every activity of the
 * task. The WebView's page state is saved and restored across recreation, and the WebView is
 * destroyed with the activity.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydato.android.R;
import com.sydato.module_common.Build;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.util.SharedPreferencesUtil;

/**
 * The agreement a build may ask for before its first use: the page of the agreement_url resource
 * with an agree button. Agreeing stores the "agreed" flag in the "splash" preferences, which
 * Build.isAgreementAccepted reads, and lets the build start the app again; leaving without
 * agreeing closes the app.
 */
public class AgreementSplashActivity extends GuidebookActivity {

    /**
     * The preferences file and key under which the agreement is stored; renaming either leaves
     * earlier agreements behind under the old names.
     */
    private static final String PREFS_SPLASH = "splash";
    private static final String KEY_AGREED = "agreed";

    private WebView webView;

    public static Intent makeIntent(Context context) {
        return new Intent(context, AgreementSplashActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_splash);

        webView = findViewById(R.id.agreementSplashWebView);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        if (savedInstanceState != null) {
            // restoreState returns null when it can't restore, and the page is then loaded fresh.
            if (webView.restoreState(savedInstanceState) == null) {
                webView.loadUrl(getString(R.string.agreement_url));
            }
        } else {
            webView.loadUrl(getString(R.string.agreement_url));
        }

        findViewById(R.id.agreementSplashAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgreed();
            }
        });
    }

    private void onAgreed() {
        SharedPreferencesUtil.setPreference(this, PREFS_SPLASH, KEY_AGREED, true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);

        // The build now skips this screen and goes on to its next step (password or first screen).
        Build.getBuild(this).launchApp();
        // The screen is finished after launchApp so that it isn't left behind whatever the build
        // starts next.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The app can't be used without the agreement.
            finishAffinity();
        }
    }
}
