/*
 * Builds a one-line prompt from two string resources with a clickable sign-up link that opens the
 * sign-up screen. The constructor loads a default link color and builds the text. applyTheme swaps
 * in themed colors and builds the text again, because the color span keeps the color it was
 * created with.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.registration.SignUpActivity;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.SdkUtil;

public class SignUpTextView extends AppCompatTextView implements AppThemeThemeable {

    @ColorInt
    private int linkColor;

    public SignUpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The link color must be set before updateText runs, because updateText reads it when it
        // creates the color span.
        linkColor = ContextCompat.getColor(context, R.color.app_bgd_link);
        updateText();
        // Without LinkMovementMethod the ClickableSpan would draw, but taps would never reach its
        // onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        linkColor = appTheme.get(ThemeColor.APP_BGD_LINK);
        setTextColor(appTheme.get(ThemeColor.APP_BGD_TEXT_SUB));
        // Rebuilding is required because the existing ForegroundColorSpan still holds the previous
        // linkColor value.
        updateText();
    }

    private void updateText() {
        String dontHaveAccount = getResources().getString(R.string.DONT_HAVE_AN_ACCOUNT);
        dontHaveAccount = dontHaveAccount + " ";
        String signUp = getResources().getString(R.string.SIGN_UP);
        String combinedText = dontHaveAccount + signUp;

        // indexOf returns the first match. For example, a 10-character first string plus the added
        // space puts the sign-up text at index 11. If the sign-up text also appeared inside the
        // first string, the link would land on that earlier copy.
        int indexOfSignUp = combinedText.indexOf(signUp);

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(combinedText);
        ssb.append(" ");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The span keeps the default click styling but drops the underline, so the link
                // stands out by color and, where SdkUtil.isLollipop() holds, by a medium-weight
                // font.
                ds.setUnderlineText(false);
                if (SdkUtil.isLollipop()) {
                    ds.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                }
            }

            @Override
            public void onClick(View widget) {
                // The "sign_up_card" argument is passed through to SignUpActivity.start as a plain
                // string.
                SignUpActivity.start(getContext(), "sign_up_card");
            }
        };

        // Both spans cover exactly the sign-up text. SPAN_EXCLUSIVE_EXCLUSIVE stops them from
        // growing over text inserted at either edge, such as the space appended before.
        ssb.setSpan(clickableSpan, indexOfSignUp, indexOfSignUp + signUp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(linkColor);
        ssb.setSpan(linkColorSpan, indexOfSignUp, indexOfSignUp + signUp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(ssb);
    }
}
