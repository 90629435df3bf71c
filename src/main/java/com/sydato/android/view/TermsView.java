package com.sydato.android.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * A line of legal text with tappable links. The text is the string from
 * {@link #getStringResource()}, with the terms of service title as its first argument and the
 * privacy policy title as its second; each title opens its page.
 */
public abstract class TermsView extends AppCompatTextView implements AppThemeThemeable {

    public TermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(makeText());
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @StringRes
    protected abstract int getStringResource();

    @Override
    public void applyTheme(AppTheme theme) {
        setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
        setLinkTextColor(theme.get(ThemeColor.APP_BGD_LINK));
    }

    private CharSequence makeText() {
        final Context context = getContext();
        String termsOfService = context.getString(R.string.TERMS_OF_SERVICE);
        String privacyPolicy = context.getString(R.string.PRIVACY_POLICY);
        String fullText = context.getString(getStringResource(), termsOfService, privacyPolicy);

        SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);
        int termsStart = fullText.indexOf(termsOfService);
        if (termsStart >= 0) {
            ClickableSpanUtil.setClickableSpan(termsStart, ssb, termsOfService, new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.start(context, context.getString(R.string.url_terms), context.getString(R.string.TERMS_OF_SERVICE));
                }
            });
        }
        int privacyStart = fullText.indexOf(privacyPolicy);
        if (privacyStart >= 0) {
            ClickableSpanUtil.setClickableSpan(privacyStart, ssb, privacyPolicy, new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.start(context, context.getString(R.string.url_privacy), context.getString(R.string.PRIVACY_POLICY));
                }
            });
        }
        return ssb;
    }
}
