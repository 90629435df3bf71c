/*
 * Browse-list guide row whose subtitle combines an optional status pill with a date and location
 * line. updatePill derives the subtext through getSubtext and hides the subtitle when it is empty;
 * otherwise it hands the subtext to setSubtitleText, which prefixes the pill as styled text when
 * shouldShowPill is true. Pill colors start from resources and are replaced by applyTheme, which
 * rebinds the current guide so the new colors take effect.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.a.a.a.a_2;
import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.home.Address;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.DimensionUtil;

import org.joda.time.DateTime;

public class GuideRowView extends GuideView implements AppThemeThemeable {

    @ColorInt private int pillBgd;
    @ColorInt private int pillTextColor;
    /**
     * Set only at the end of onFinishInflate. applyTheme checks it so that a theme applied before
     * inflation does not bind into views that are not there yet.
     */
    private boolean inflated = false;

    public GuideRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDownloadMethod("browse");

        pillBgd = ContextCompat.getColor(context, R.color.pill_bgd);
        pillTextColor = ContextCompat.getColor(context, R.color.pill_text);
    }

    public void onClick() {
        presentDetailsView();
    }

    @Override
    public boolean onLongClick() {
        return super.onLongClick();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View layoutView = findViewById(R.id.guide);
        layoutView.setOnClickListener(v -> onClick());
        layoutView.setOnLongClickListener(v -> onLongClick());
        inflated = true;
        subtitle.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void updatePill() {
        // The pill is drawn inside the subtitle text, so a guide with an empty subtext shows no
        // pill even when shouldShowPill is true.
        if (hasSubText()) {
            setSubtitleText(getSubtext(guide));
            subtitle.setVisibility(VISIBLE);
        } else {
            subtitle.setVisibility(GONE);
            subtitle.setText("");
        }
    }

    @Override
    protected void setSubtitleText(String subtext) {
        if (shouldShowPill()) {
            int pillText = !guide.isInviteOnly() && guide.isPreview() ?
                    R.string.PREVIEW : R.string.INVITE_ONLY;
            // The spaces on both sides pad the upper-cased label inside its colored background;
            // the foreground span covers the whole string, padding included.
            SpannableString spanText = new SpannableString(" "
                    + getResources().getString(pillText).toUpperCase() + " ");
            spanText.setSpan(new ForegroundColorSpan(pillTextColor), 0, spanText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int inset = DimensionUtil.dpToPx(getContext(), 1);
            // The builder receives the corner radius dimension, a 1dp inset, the styled label with
            // pillBgd, and trailing text; its a() result becomes the subtitle text.
            a_2.b_2 builder = new a_2.b_2(getContext())
                    .a(R.dimen.base_corner_radius)
                    .b(inset)
                    .b("\uFEFF") //Zero Width No-Break Space
                    .a(spanText, pillBgd)
                    .a(" ");

            if (!TextUtils.isEmpty(subtext)) {
                // A six-per-em space and a bullet separate the pill from a non-empty subtext.
                builder.b("\u2006 \u2022 ").b(subtext);
            }

            int insetPx = DimensionUtil.dpToPx(getContext(), 2);
            subtitle.setPadding(insetPx, insetPx, insetPx, insetPx);
            subtitle.setText(builder.a());
        } else {
            // Without a pill, the subtitle gets 4dp side padding and no vertical padding,
            // replacing the 2dp all-round padding that a pill bind may have set on a reused row.
            int padding = DimensionUtil.dpToPx(getContext(), 4);
            subtitle.setPadding(padding, 0, padding, 0);
            super.setSubtitleText(subtext);
        }
    }


    @Override
    protected String getSubtext(HomeGuide guide) {
        if (guide.isEvergreen() || TextUtils.isEmpty(guide.getStartDate())) {
            if (guide.getVenue() == null || guide.getVenue().getAddress() == null) return "";
            Address address = guide.getVenue().getAddress();

            if (!TextUtils.isEmpty(address.getCity()) && !TextUtils.isEmpty(address.getState())) {
                return String.format("%s, %s", address.getCity(), address.getState());
            } else { //city or state is empty
                return "";
            }
        } else {
            // Unlike GuideFeedRowView, this date is not converted to the default time zone. It is
            // followed by " • City, State" whenever the venue has an address, without checking
            // either part for emptiness.
            DateTime dateTime = DateTime.parse(guide.getStartDate());
            String timeAndLoc = dateTimeFormatter.print(dateTime);
            if (guide.getVenue() != null && guide.getVenue().getAddress() != null) {
                Address address = guide.getVenue().getAddress();
                timeAndLoc += " \u2022 ";
                timeAndLoc += String.format("%s, %s", address.getCity(), address.getState());
            }
            return timeAndLoc;
        }
    }

    private boolean hasSubText() {
        return !TextUtils.isEmpty(getSubtext(guide));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.ROW_BGD));
        pillBgd = theme.get(ThemeColor.PILL_BGD);
        pillTextColor = theme.get(ThemeColor.PILL_TEXT);
        // Rebinding re-runs the subtitle build so the new pill colors reach the text. It is
        // skipped until inflation and while no guide is bound.
        if(inflated && guide != null) {
            bindObject(guide);
        }
    }
}
