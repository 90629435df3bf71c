/*
 * Inflates the bar's layout into itself and wires both links to open a page in WebViewActivity.
 * The dismissed flag lives in private SharedPreferences, and showTermsAndPrivacyView reads it
 * before making the bar visible.
 */
package com.sydato.android.app.activity.terms_and_privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;

/**
 * A bar at the bottom of the guide screen with links to the Terms of Service and the Privacy
 * Policy. It is hidden until shown, and once the user dismisses it, it stays hidden.
 */
public class TermsAndPrivacyView extends LinearLayout {

    private static final String PREFS_NAME = "terms_and_privacy";
    private static final String KEY_DISMISSED = "dismissed";

    public TermsAndPrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Starts hidden, so the bar appears only after showTermsAndPrivacyView is called.
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.view_terms_and_privacy, this, true);

        findViewById(R.id.termsAndPrivacyTerms).setOnClickListener(v ->
                WebViewActivity.start(getContext(),
                        getContext().getString(R.string.url_terms),
                        getContext().getString(R.string.TERMS_OF_SERVICE)));

        findViewById(R.id.termsAndPrivacyPrivacy).setOnClickListener(v ->
                WebViewActivity.start(getContext(),
                        getContext().getString(R.string.url_privacy),
                        getContext().getString(R.string.PRIVACY_POLICY)));

        findViewById(R.id.termsAndPrivacyDismiss).setOnClickListener(v -> {
            // The flag persists across launches, so from then on showTermsAndPrivacyView never
            // reveals the bar again.
            getPreferences().edit().putBoolean(KEY_DISMISSED, true).apply();
            setVisibility(GONE);
        });
    }

    /**
     * Shows the bar unless the user has dismissed it before.
     */
    public void showTermsAndPrivacyView() {
        // A missing key reads as false, so a fresh install shows the bar.
        if (!getPreferences().getBoolean(KEY_DISMISSED, false)) {
            setVisibility(VISIBLE);
        }
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
