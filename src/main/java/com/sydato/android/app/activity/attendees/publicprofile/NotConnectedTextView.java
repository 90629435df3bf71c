/*
 * setContent sets the connected flag, and from then on the setVisibility override turns any
 * VISIBLE request into GONE. GONE and INVISIBLE requests pass through unchanged.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.R;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;

/**
 * Tells the viewer that the shown user's contact details appear once they are connected. While
 * the users are connected it stays hidden, whatever visibility its parent asks for.
 */
public class NotConnectedTextView extends AppCompatTextView {

    private boolean connected = false;

    public NotConnectedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(User user) {
        connected = user instanceof AttendeeConnection
                && ((AttendeeConnection) user).getConnectionStatus() == AttendeeConnection.ConnectionStatus.ACTIVE;

        // The text is set even while connected. A null user gives an empty string.
        setText(user == null ? "" : getContext().getString(R.string.public_profile_not_connected, UserUtil.getFirstName(user)));
        // When the users are not connected, the current visibility is left as the parent set it.
        if (connected) {
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(connected && visibility == VISIBLE ? GONE : visibility);
    }
}
