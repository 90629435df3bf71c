/*
 * Renders one line of three tappable labels: terms of service, privacy policy and right to
 * erasure, joined by "  |  ". Each label opens its page in a web view activity. The link colour is
 * kept in a field that every span reads at draw time, so both the constructor and applyTheme set
 * it and then rebuild the text. LinkMovementMethod is installed so the spans receive taps.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.privacy.AuthenticatedWebViewActivity;
import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.android.view.TermsView;
import com.sydato.models.ThemeColor;
import com.sydato.rest.Settings;
import com.sydato.ui.theme.AppTheme;

public class ProfileTermsView extends TermsView {

    @ColorInt
    private int appBgdLink;

    public ProfileTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This resource colour is used until applyTheme supplies the theme's link colour.
        appBgdLink = ContextCompat.getColor(context, R.color.app_bgd_link);
        updateText();
        // Without a link movement method, the ClickableSpans would draw but never receive clicks.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        appBgdLink = theme.get(ThemeColor.APP_BGD_LINK);
        setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
        // Rebuilding the spanned text makes the new link colour and text colour take effect
        // together.
        updateText();
    }

    private void updateText() {
        String termsOfService = getContext().getResources().getString(R.string.TERMS_OF_SERVICE);
        String privacyPolicy = getContext().getResources().getString(R.string.PRIVACY_POLICY);
        String rightToErasure = getContext().getResources().getString(R.string.RIGHT_TO_ERASURE);
        // Every separator is five characters: two spaces, a bar and two spaces.
        String fullText = termsOfService + "  |  " + privacyPolicy + "  |  " + rightToErasure;
        // indexOf returns the first match, so each offset is where that label first appears. With
        // a terms label of 5 characters, the privacy label starts at 10, after 5 label characters
        // and the 5-character separator.
        int termsOfServiceStart = fullText.indexOf(termsOfService);
        int privacyPolicyStart = fullText.indexOf(privacyPolicy);
        int rightToErasureStart = fullText.indexOf(rightToErasure);
        SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);
        ClickableSpanUtil.setClickableSpan(termsOfServiceStart, ssb, termsOfService, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onTermsOfServiceClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links are coloured with appBgdLink but are not underlined; the same draw rule is
                // repeated for all three spans.
                ds.setUnderlineText(false);
                ds.setColor(appBgdLink);
            }
        });
        ClickableSpanUtil.setClickableSpan(privacyPolicyStart, ssb, privacyPolicy, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onPrivacyPolicyClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(appBgdLink);
            }
        });
        ClickableSpanUtil.setClickableSpan(rightToErasureStart, ssb, rightToErasure, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onRightToErasureClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(appBgdLink);
            }
        });
        setText(ssb);
    }

    private void onPrivacyPolicyClicked() {
        // The page URL and the activity title both come from string resources; the title reuses
        // the link's own label.
        WebViewActivity.start(getContext(), getContext().getString(R.string.url_privacy), getContext().getString(R.string.PRIVACY_POLICY));
    }

    private void onTermsOfServiceClicked() {
        WebViewActivity.start(getContext(), getContext().getString(R.string.url_terms), getContext().getString(R.string.TERMS_OF_SERVICE));
    }

    private void onRightToErasureClicked() {
        // The right to erasure page is built from the API host with a path resource appended, and
        // it opens in the authenticated web view rather than the plain one.
        String path = Settings.getAPIHost(getContext()) + getContext().getString(R.string.path_right_to_erasure);
        AuthenticatedWebViewActivity.start(getContext(), path, getContext().getString(R.string.RIGHT_TO_ERASURE));
    }

    @Override
    @StringRes
    protected int getStringResource() {
        return R.string.PROFILE_TERMS_TEXT;
    }
}
