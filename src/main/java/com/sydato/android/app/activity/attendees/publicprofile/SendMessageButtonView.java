/*
 * A clickable row that starts messaging with a given user. A call to refresh hands the user to a
 * SendMessageRequest and sets the label to a send-message text with their first name, and a click
 * anywhere on the row runs that request. Icon and chevron colors come from app color resources at
 * construction and are replaced by theme colors in applyTheme. The request is cleaned up on
 * detach, and the hosting context must be an ObservableActivity.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.util.SendMessageRequest;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.module_common.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.AppThemeUtil;

public class SendMessageButtonView extends ChameleonGBLinearLayout {
    private ImageView sendMessageIcon;
    private TextView sendMessageButton;
    private ImageView sendMessageChevron;
    /**
     * Stays 0 here and is passed to the SendMessageRequest once at construction.
     */
    private long guideId = 0;
    private int rowIconPrimary;
    private int rowIconSecondary;
    private SendMessageRequest sendMessageAction;

    public SendMessageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout preview no request or colors are set up and the activity field is left
        // null.
        if (isInEditMode()) {
            activity = null;
            return;
        }

        activity = (ObservableActivity) context;

        // The request is created without a user; refresh must supply one before a click can act on
        // it.
        sendMessageAction = new SendMessageRequest(activity, guideId);
        rowIconPrimary = AppThemeUtil.getColor(context, R.color.row_icon_primary);
        rowIconSecondary = AppThemeUtil.getColor(context, R.color.row_icon_secondary);
    }

    /**
     * The click runs the request with whatever user was set here, so the label and the message
     * target always come from the same call.
     */
    public void refresh(User user) {
        sendMessageAction.setUser(user);
        setContent(user);
    }

    private void setContent(User user) {
        String userFirstName = user.getFirstName();
        // The first name fills the placeholder in the SEND_MESSAGE string.
        String messageText = getResources().getString(R.string.SEND_MESSAGE, userFirstName);
        sendMessageButton.setText(messageText);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        sendMessageButton = (TextView) findViewById(R.id.message_button);
        sendMessageChevron = (ImageView) findViewById(R.id.row_chat_chevron);
        sendMessageIcon = (ImageView) findViewById(R.id.row_chat_icon);

        // The listener is on the whole row, not only the text, so the icon and chevron are
        // tappable too.
        setOnClickListener(sendMessageClicklistener);

        // Uses the resource colors read in the constructor, which runs before inflation finishes.
        sendMessageIcon.setColorFilter(rowIconPrimary);
        sendMessageChevron.setColorFilter(rowIconSecondary);
    }

    @Override
    protected void onDetachedFromWindow() {
        sendMessageAction.cleanUp();
        super.onDetachedFromWindow();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        // Child views are null until onFinishInflate, so a theme applied before then only updates
        // the stored colors.
        if (sendMessageIcon != null) {
            sendMessageIcon.setColorFilter(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        }

        if (sendMessageChevron != null) {
            sendMessageChevron.setColorFilter(theme.get(ThemeColor.ROW_ICON_SECONDARY));
        }
        // Stored so that a later onFinishInflate tints with the theme colors instead of the
        // resource defaults.
        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
        rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
    }

    /* Listeners */
    private OnClickListener sendMessageClicklistener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands off to the request, which uses the user from the last refresh.
            sendMessageAction.executeAction();
        }
    };

    private final ObservableActivity activity;
}
