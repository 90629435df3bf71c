/*
 * Shows the connect action strip on a public profile, chosen from the viewed user's connection
 * status. The strip hides itself for inbound or active connections. For an outbound request it
 * shows a dimmed awaiting-response label, and otherwise it shows a connect prompt with a plus
 * icon. A click while the request is outbound is routed to cancel; any other click goes to the
 * base class's connect handling. The loading indicator it toggles is whatever view the base class
 * was given.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.OutboundActionView;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.AttendeeConnection.ConnectionStatus;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.chameleon.core.ColorUtil;

public class PublicProfileOutboundActionView extends OutboundActionView {
    TextView actionButton;
    ImageView plusButtonView;

    public PublicProfileOutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /* Lifecycle methods */

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        actionButton = (TextView)findViewById(R.id.outboundActionButton);
        plusButtonView = (ImageView)findViewById(R.id.plusButton);
        // Tints the plus icon with the same footer text color the connect label uses, so icon and
        // text match.
        plusButtonView.setColorFilter(AppThemeUtil.getColor(getContext(),R.color.button_footer_text));
    }



    /* View methods */

    @Override
    public void setView(User user) {
        if (user == null) {
            return;
        }

        // NONE is the default, so a user that is not an AttendeeConnection, or has a null status,
        // falls through to the connect prompt.
        ConnectionStatus connectionStatus = ConnectionStatus.NONE;
        if (user instanceof AttendeeConnection
                && ((AttendeeConnection) user).getConnectionStatus() != null) {
            connectionStatus = ((AttendeeConnection) user).getConnectionStatus();
        }

        if (connectionStatus.equals(ConnectionStatus.INBOUND) ||
                connectionStatus.equals(ConnectionStatus.ACTIVE)) {
            setVisibility(GONE);
        }
        else {
            setVisibility(VISIBLE);
            // Hidden up front and made visible again only in the connect branch, so the
            // awaiting-response state never shows the plus icon.
            plusButtonView.setVisibility(GONE);
            if (connectionStatus.equals(ConnectionStatus.OUTBOUND)) {
                actionButton.setText(getContext().getString(R.string.AWAITING_RESPONSE));
                // Same footer color at 60 percent opacity, converted to the 0–255 alpha scale,
                // marks the pending request as not actionable.
                actionButton.setTextColor(ColorUtil.applyAlpha(AppThemeUtil.getColor(getContext(),R.color.button_footer_text), ColorUtil.percentTo255Scale(60)));
            }
            else {
                String defString = getContext().getString(R.string.CONNECT_WITH, UserUtil.getFirstName(user));
                actionButton.setText(defString);
                plusButtonView.setVisibility(VISIBLE);
                actionButton.setTextColor(AppThemeUtil.getColor(getContext(),R.color.button_footer_text));
            }
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        getLoadingView().setVisibility(
                isLoading ? VISIBLE : GONE
        );
    }

    /* Listener methods */

    @Override
    protected void onActionConnectClick() {
        ConnectionStatus connectionStatus = ConnectionStatus.NONE;
        // Reads the base class's user field rather than a parameter, so the status is that of the
        // user last handed to the base class.
        if (user != null && user instanceof AttendeeConnection) {
            AttendeeConnection attendeeConnection = (AttendeeConnection)user;
            if (attendeeConnection.getConnectionStatus() != null) {
                connectionStatus = attendeeConnection.getConnectionStatus();
            }
        }

        // While our request is still pending, tapping the strip withdraws it instead of sending
        // another one.
        if (connectionStatus.equals(ConnectionStatus.OUTBOUND)) {
            onActionCancelClick();
        }
        else {
            super.onActionConnectClick();
        }
    }
}
