/*
 * Picks one string from the profile's user and from whether it is the viewer's own profile, writes
 * it into the inner text view, and hides the whole callout when that string is null or empty. The
 * text view is looked up in onFinishInflate, so setContent must only be called after inflation.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.ui.themeable.ChameleonGBCallout;

/**
 * Highlighted note at the top of a public profile: that it is the user's own profile, that the
 * two users are connected (and at which guide), or that the shown user asked to connect. It is
 * hidden when there is nothing to say.
 */
public class CalloutView extends ChameleonGBCallout {

    private TextView calloutText;

    public CalloutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        calloutText = (TextView) findViewById(R.id.calloutText);
    }

    public void setContent(User user, boolean isCurrentUser) {
        String text = null;

        // The own profile wins over any connection status. A plain User, or an AttendeeConnection
        // without a status, leaves text null and so hides the callout.
        if (isCurrentUser) {
            text = getContext().getString(R.string.public_profile_callout_self);
        } else if (user instanceof AttendeeConnection && ((AttendeeConnection) user).getConnectionStatus() != null) {
            AttendeeConnection connection = (AttendeeConnection) user;
            switch (connection.getConnectionStatus()) {
                case ACTIVE:
                    // An empty or null guide name falls back to the plain CONNECTED label instead
                    // of the text with the guide name.
                    text = TextUtils.isEmpty(connection.getConnectionGuideName())
                            ? getContext().getString(R.string.CONNECTED)
                            : getContext().getString(R.string.public_profile_callout_connected_at, connection.getConnectionGuideName());
                    break;
                case INBOUND:
                    text = getContext().getString(R.string.public_profile_callout_inbound, UserUtil.getFirstName(user));
                    break;
                // Any other status leaves text null, so the callout is hidden.
                default:
                    break;
            }
        }

        calloutText.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
