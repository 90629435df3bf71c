/*
 * A list row for one activity feed event. It shows the acting user's avatar, a round badge whose
 * colour marks read or unread and whose icon depends on the event type, a sentence made of the
 * user's name and an action, and the event time. Tapping the row records an analytics event and
 * opens the alert through FeedUtil. Row colours come from resources in the constructor and are
 * replaced by applyTheme. bindObject reads them only while binding, so a theme applied later
 * affects only later binds. Child views are found in onFinishInflate, so binding and setLastItem
 * need the view to have been inflated from a layout that contains those ids.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.view.DateTimeTextView;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.NaturalKey;
import com.sydato.models.ThemeColor;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.DrawableUtil;

public class ActivityFeedEventItemView extends ChameleonGBLinearLayout implements Bindable <ActivityFeedEvent>, AppThemeThemeable {
    
    private ImageView avatar;
    private ImageView badge;
    private TextView text;
    private DateTimeTextView time;
    private View keyline;
    private View keylineLast;

    /**
     * These four colours are read during bindObject and getAlertText: the two icon colours for the
     * badge and the two text colours for the name and action spans.
     */
    @ColorInt private int rowIconPrimary;
    @ColorInt private int rowIconSecondary;
    @ColorInt private int rowTextMain;
    @ColorInt private int rowTextSub;

    public ActivityFeedEventItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        rowIconPrimary = ContextCompat.getColor(context, R.color.row_icon_primary);
        rowIconSecondary = ContextCompat.getColor(context, R.color.row_icon_secondary);
        rowTextMain = ContextCompat.getColor(context, R.color.row_text_main);
        rowTextSub = ContextCompat.getColor(context, R.color.row_text_sub);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        // The theme values replace the resource defaults set in the constructor.
        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
        rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
        rowTextMain = theme.get(ThemeColor.ROW_TEXT_MAIN);
        rowTextSub = theme.get(ThemeColor.ROW_TEXT_SUB);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatar = (ImageView) findViewById(R.id.alertAvatar);
        badge = (ImageView) findViewById(R.id.alertBadge);
        text = (TextView) findViewById(R.id.alertText);
        time = (DateTimeTextView) findViewById(R.id.alertTime);
        keyline = findViewById(R.id.alertDivider);
        keylineLast = findViewById(R.id.alertDividerLast);
    }

    @Override
    public void bindObject(final ActivityFeedEvent alert) {
        // A null event changes nothing, so the view keeps whatever it showed before, including its
        // click listener.
        if (alert != null) {
            // Avatar
            AccountUtil.setAvatarThumbnail(getContext(),
                                              avatar,
                                              alert.getUserAvatar(),
                                              alert.getUserFirstName(),
                                              false
                                              );
            // Badge
            ShapeDrawable clickBadge = new ShapeDrawable(new OvalShape());
            // A new oval is built on each bind and sized to alert_badge_size in both directions.
            // It is filled with the secondary icon colour for read events and the primary colour
            // for unread ones.
            clickBadge.setIntrinsicHeight(getResources().getDimensionPixelSize(R.dimen.alert_badge_size));
            clickBadge.setIntrinsicWidth(getResources().getDimensionPixelSize(R.dimen.alert_badge_size));
            clickBadge.getPaint().setColor(alert.isRead() ? rowIconSecondary : rowIconPrimary);
            badge.setBackgroundDrawable(clickBadge);

            // Every branch below ends with the row_bgd tint. The tagged case with no content type
            // sets only the icon and keeps this tint.
            int resId = R.drawable.ic_chat_24;
            Integer tintResId = R.color.row_bgd;

            // Icon choice: a tag on a PHOTO or ALBUM_PHOTO gets the camera, a tag on a COMMENT
            // gets the chat bubble, and a tag on any other content type or on none gets the heart.
            // Likes get the heart, posted comments get the chat bubble, and every other event type
            // gets the heart.
            switch (alert.getEventType()) {
                case USER_TAGGED_OTHER_USER:

                    NaturalKey.ContentType contentType = alert.getContentType();
                    if (contentType != null) {
                        switch (contentType) {
                            case PHOTO:
                            case ALBUM_PHOTO:
                                resId = R.drawable.ic_camera_24;
                                break;
                            case COMMENT:
                                resId = R.drawable.ic_chat_24;
                                break;
                            default:
                                resId = R.drawable.ic_heart_24;
                                break;
                        }

                        tintResId = R.color.row_bgd;
                    } else {
                        resId = R.drawable.ic_heart_24;
                    }

                    break;
                case USER_LIKED_CONTENT:
                    resId = R.drawable.ic_heart_24;
                    tintResId = R.color.row_bgd;
                    break;
                case USER_POSTED_COMMENT:
                    resId = R.drawable.ic_chat_24;
                    tintResId = R.color.row_bgd;
                    break;
                default:
                    resId = R.drawable.ic_heart_24;
                    tintResId = R.color.row_bgd;
            }

            // The chosen icon is tinted and set as the badge image, drawn over the oval
            // background.
            badge.setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), resId, tintResId));

            /// Text
            text.setText(getAlertText(alert));

            // Time
            time.setDateTime(alert.getTime());

            // Click
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is tracked before the alert is opened, using the same guide id,
                    // content type string and object id that are then passed to FeedUtil.
                    trackNotificationCenterActivityTap(alert);
                    FeedUtil.openNotificationCenterAlert(
                        view.getContext(),
                        alert.getGuideId(),
                        alert.getContentTypeString(),
                        alert.getObjectId()
                    );
                }
            });
        }
    }

    /**
     * Exactly one of the two dividers is visible: the plain one for inner rows and the alternate
     * one for the last row.
     */
    public void setLastItem(boolean isLastItem) {
        keyline.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        keylineLast.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
    }

    /**
     * The guide is looked up among downloaded guides only. If it is not found, -1 is passed as the
     * owner id alongside the event.
     */
    private void trackNotificationCenterActivityTap(@NonNull ActivityFeedEvent alert) {
        Guide guide = GuideSet.get().getDownloadedWithId(alert.getGuideId());
        long guideOwnerId = (guide != null) ? guide.getOwnerId() : -1;

        AnalyticsTrackerUtil.trackEvent(
            new TrackerEventBuilder()
                .setEvent("NotificationCenterActivityTap")
                .addProperty("guide_id", alert.getGuideId())
                .addProperty("content_type", alert.getContentTypeString())
                .addProperty("content_id", alert.getObjectId())
                .build(),
            guideOwnerId
        );
    }

    /**
     * Builds the name with a trailing space, then the action sentence. When the content type has a
     * readable-name resource, its lower-cased text and the guide name fill the string for the
     * three handled event types. Other event types and unmapped content types leave the action
     * empty, so the row reads just the name followed by ".".
     */
    private SpannableStringBuilder getAlertText(ActivityFeedEvent feedEvent) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (feedEvent != null) {
            String name = UserUtil.getName(getContext(),
                                           feedEvent.getUserFirstName(),
                                           feedEvent.getUserLastName()) + " ";

            String actionString = "";

            NaturalKey.ContentType contentType = feedEvent.getContentType();
            if (contentType != null && NaturalKey.sContentTypeHumanReadableStringResIdMap.containsKey(contentType)) {
                String contentTypeText = getContext()
                                                .getString(NaturalKey.sContentTypeHumanReadableStringResIdMap.get(contentType))
                                                .toLowerCase();

                switch (feedEvent.getEventType()) {
                    case USER_LIKED_CONTENT:
                        actionString = getContext().getString(R.string.ALERT_USER_LIKED_CONTENT, contentTypeText, feedEvent.getGuideName());
                        break;

                    case USER_POSTED_COMMENT:
                        actionString = getContext().getString(R.string.ALERT_USER_COMMENTED_ON_CONTENT, contentTypeText, feedEvent.getGuideName());
                        break;

                    case USER_TAGGED_OTHER_USER:
                        actionString = getContext().getString(R.string.ALERT_USER_TAGGED_YOU_IN, contentTypeText, feedEvent.getGuideName());
                        break;
                }
            }

            // The period is always added, even to an empty action string.
            actionString += ".";

            // The name and the action are appended as separate spans with the same settings. The
            // name uses the main text colour and the action uses the sub text colour.
            ClickableSpanUtil.appendClickableSpan(
                    builder,
                    name,
                    ClickableSpanUtil.getClickableSpanColorInt(getContext(), rowTextMain, 1.0f, false)
            );

            ClickableSpanUtil.appendClickableSpan(
                    builder,
                    actionString,
                    ClickableSpanUtil.getClickableSpanColorInt(getContext(), rowTextSub, 1.0f, false)
            );
        }

        return builder;
    }
}
