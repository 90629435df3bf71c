/*
 * Renders one notification row and opens the matching screen when it is tapped. bindObject sets
 * the title and a subtitle: the message for sent notifications, or the send time in the global
 * guide's zone for scheduled ones. A tap sends an unsent notification to the edit activity, with
 * the inbox id read from the hosting activity's intent. A sent one goes to the read-only detail
 * activity.
 */
package com.sydato.android.admin.notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;

import com.sydato.android.admin.notifications.activity.AdminEditNotificationActivity;
import com.sydato.android.admin.notifications.activity.AdminNotificationDetailActivity;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.AppThemeUtil;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class NotificationListItemView extends ChameleonGBLinearLayout implements View.OnClickListener, Bindable<Notification> {

    private TextView title;
    private TextView subtitle;
    /**
     * Same layout as the edit screen's format, except the hour is zero-padded to two digits.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("MM'/'dd'/'yyyy '@' hh':'mmaa zzz");
    private ImageView chevron;
    private Notification notification;
    /**
     * Parsed from the hosting activity's "i" string extra; it stays 0 when that extra is absent or
     * not a number.
     */
    private int inboxId;

    public NotificationListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(com.sydato.android.R.id.subtitle);
        chevron = (ImageView) findViewById(com.sydato.android.R.id.chevron);
        chevron.setColorFilter(AppThemeUtil.getColor(getContext(), com.sydato.android.R.color.row_icon_secondary));

        setOnClickListener(this);
        // The inbox id is read once per inflated row, from the activity that hosts the list.
        extractIntentExtras();
    }

    @Override
    public void bindObject(Notification notification) {
        this.notification = notification;
        if (notification != null) {
            title.setText(notification.getTitle());
            // Sent rows show the message, or hide the subtitle when the message is empty. Unsent
            // rows show the scheduled time, but only when the global guide summary supplies a
            // zone.
            if (notification.isSent()) {
                if (TextUtils.isEmpty(notification.getMessage())) {
                    subtitle.setVisibility(GONE);
                } else {
                    subtitle.setVisibility(VISIBLE);
                    subtitle.setText(notification.getMessage());
                }
            } else if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getSummary() != null) {
                DateTime time = DateTime.parse(notification.getScheduledSendTime()).toDateTime(GlobalsUtil.GUIDE.getSummary().dateTimeZone);
                subtitle.setVisibility(VISIBLE);
                subtitle.setText(dateTimeFormatter.print(time));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (notification == null) return;

        // Editing needs the global guide's product identifier, so an unsent row does nothing when
        // no guide is set. The global guide id is narrowed to int for both activity starters.
        if (!notification.isSent()) {
            if (GlobalsUtil.GUIDE != null) {
                AdminEditNotificationActivity.start(getContext(), (int) GlobalsUtil.GUIDE_ID, inboxId, GlobalsUtil.GUIDE.getProductIdentifier(), notification);
            }
        } else {
            AdminNotificationDetailActivity.start(getContext(), (int) GlobalsUtil.GUIDE_ID, notification);
        }
    }

    private void extractIntentExtras() {
        if (((Activity) getContext()).getIntent() == null) {
            return;
        }

        Bundle extras = ((Activity) getContext()).getIntent().getExtras();
        if (extras != null) {
            try {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric string.
                // It is caught below, and inboxId keeps its previous value.
                inboxId = Integer.parseInt(extras.getString("i"));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
