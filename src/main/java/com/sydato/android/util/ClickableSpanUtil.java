/*
 * Builds ClickableSpan objects that draw linked text bold, without underline and tinted, and
 * attaches them to a SpannableStringBuilder. The session and user spans open an event details
 * screen or a public profile on tap, while the two plain variants only style text and ignore taps.
 * Each short overload resolves the card_icon_primary color resource with ContextCompat and uses
 * the 0.8 alpha, then delegates to its full overload. Spans are created first and then placed with
 * appendClickableSpan or setClickableSpan.
 */
package com.sydato.android.util;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.chameleon.core.ColorUtil;

public class ClickableSpanUtil {
    public static final int DEFAULT_LINK_COLOR = R.color.card_icon_primary;
    public static final ThemeColor DEFAULT_LINK_COLOR_KEY = ThemeColor.CARD_ICON_PRIMARY;
    public static final float DEFAULT_LINK_ALPHA = 0.8f;

    public static ClickableSpan getClickableSpanSession(Context context, final GuideEvent guideEvent) {
        @ColorInt int color = ContextCompat.getColor(context, DEFAULT_LINK_COLOR);
        return getClickableSpanSession(context, guideEvent, color, DEFAULT_LINK_ALPHA);
    }

    /**
     * The span keeps the given context and event for as long as it lives, and reads the event's
     * ids at tap time rather than when the span is built.
     */
    public static ClickableSpan getClickableSpanSession(Context context, final GuideEvent guideEvent, final @ColorInt int linkColor, final float linkAlpha) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A tap does nothing unless the event, its guide id and its event id are all
                // present; the guide id is narrowed with intValue for the intent.
                if (guideEvent != null && guideEvent.getGuideId() != null && guideEvent.getId() != null) {
                    final Intent intent = EventDetailsActivity.getIntent(context, guideEvent.getGuideId().intValue(), guideEvent.getId());
                    context.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the paint's default link styling first, and the lines below then
                // override underline, weight and color.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
                // The color is linkColor combined with linkAlpha through ColorUtil.adjustAlpha,
                // recomputed on every draw.
                ds.setColor(ColorUtil.adjustAlpha(linkColor, linkAlpha));
            }
        };
    }

    public static ClickableSpan getClickableSpanUser(Context context, final User user) {
        @ColorInt int color = ContextCompat.getColor(context, DEFAULT_LINK_COLOR);
        return getClickableSpanUser(context, user, color, DEFAULT_LINK_ALPHA);
    }

    public static ClickableSpan getClickableSpanUser(Context context, final User user, final @ColorInt int linkColor, final float linkAlpha) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With a null user the span still draws styled but does nothing on tap.
                if (user != null) {
                    PublicProfileActivity.start(context, user);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
                ds.setColor(ColorUtil.adjustAlpha(linkColor, linkAlpha));
            }
        };
    }

    /**
     * Appends string and spans exactly the appended part: for a builder holding "By " (length 3),
     * appending "Ann" spans 3 to 6. A null builder, empty string or null span leaves the builder
     * untouched.
     */
    public static void appendClickableSpan(SpannableStringBuilder stringBuilder, String string, ClickableSpan clickableSpan) {
        if (stringBuilder != null && !TextUtils.isEmpty(string) && clickableSpan != null) {
            final int startIndex = stringBuilder.length();
            stringBuilder.append(string);
            final int endIndex = startIndex + string.length();
            // Exclusive-exclusive keeps text later inserted at either edge, such as further
            // appends, out of the link.
            stringBuilder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void setClickableSpan(int startIndex, SpannableStringBuilder stringBuilder, String string, ClickableSpan clickableSpan) {
        // Marks an existing range without inserting text, and only the string's length is used,
        // not its content. With a builder of length 10 and start 7, "abc" ends at 10 and is
        // spanned, while "abcd" would end at 11 and nothing happens.
        if (stringBuilder != null && !TextUtils.isEmpty(string) && clickableSpan != null && startIndex >= 0 && (startIndex + string.length()) <= stringBuilder.length()) {
            final int endIndex = startIndex + string.length();
            stringBuilder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static ClickableSpan getClickableSpan(Context context) {
        @ColorInt int color = ContextCompat.getColor(context, DEFAULT_LINK_COLOR);
        return getClickableSpan(context, color, DEFAULT_LINK_ALPHA, true);
    }

    /**
     * Styling-only span: onClick is empty, so the text looks like a link but taps do nothing, and
     * isBold decides the fake bold.
     */
    public static ClickableSpan getClickableSpan(Context context, final @ColorInt int linkColor, final float linkAlpha, final boolean isBold) {
        return new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(isBold);
                ds.setColor(ColorUtil.adjustAlpha(linkColor, linkAlpha));
            }

            @Override
            public void onClick(View widget) {

            }
        };
    }

    /**
     * Same styling as getClickableSpan, taking an explicit color int, with a click that does
     * nothing.
     */
    public static ClickableSpan getClickableSpanColorInt(Context context, final @ColorInt int linkColor, final float linkAlpha, final boolean isBold) {
        return new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(isBold);
                ds.setColor(ColorUtil.adjustAlpha(linkColor, linkAlpha));
            }

            @Override
            public void onClick(View widget) {

            }
        };
    }
}
