/*
 * Custom LinearLayout row that fills itself from a User. onFinishInflate adds the content layout
 * at index 0 and looks up its child views, so setItem and setConnectionMethod work only after
 * inflation. setItem writes the name, title, avatar and the inbound request actions, then the
 * connection label taken from the user's AttendeeConnection status. A long press hands the bound
 * user to the listener.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;

/**
 * Row of a user list: avatar, name, position and company, and the state of the connection with
 * the signed-in user. An incoming connection request gets accept and ignore buttons.
 * <p/>
 * It is the root of view_attendee_item, whose dividers stay below the content added here.
 */
public class AttendeeItemView extends LinearLayout {

    /**
     * Hears a long press on a row, with the user the row shows.
     */
    public interface ItemActionListener {
        void onItemAction(User user);
    }

    private ImageView avatar;
    private TextView name;
    private TextView title;
    private TextView connectionLabel;
    private InboundActionView inboundActionView;

    /**
     * The user last passed to setItem; the long-press handler reads it, so a row bound to null
     * ignores long presses.
     */
    private User user;
    private ItemActionListener itemActionListener;

    public AttendeeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The content goes above the dividers the item layout already holds.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.view_attendee_item_content, this, false);
        // Index 0 puts the content first in this vertical layout, ahead of the children declared
        // in the XML.
        addView(content, 0);

        avatar = (ImageView) findViewById(R.id.attendeeAvatar);
        name = (TextView) findViewById(R.id.attendeeName);
        title = (TextView) findViewById(R.id.attendeeTitle);
        connectionLabel = (TextView) findViewById(R.id.attendeeConnectionLabel);
        inboundActionView = (InboundActionView) findViewById(R.id.attendeeInboundActionView);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemActionListener == null || user == null) {
                    // Returning false leaves the long press unconsumed when there is no listener
                    // or no user to report.
                    return false;
                }
                itemActionListener.onItemAction(user);
                return true;
            }
        });
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Passed on with accepted requests, so the server knows where the connection was made.
     */
    public void setConnectionMethod(String connectionMethod) {
        // inboundActionView is null until onFinishInflate has run, so this must come after
        // inflation.
        inboundActionView.setConnectionMethod(connectionMethod);
    }

    public void setItem(User user) {
        this.user = user;
        // A null user clears the row: the name is emptied and the title, label and request actions
        // are hidden.
        if (user == null) {
            name.setText("");
            title.setVisibility(GONE);
            connectionLabel.setVisibility(GONE);
            inboundActionView.setVisibility(GONE);
            return;
        }

        String fullName = UserUtil.getName(getContext(), user.getFirstName(), user.getLastName());
        name.setText(fullName);
        AccountUtil.setTitleView(user, title);
        AccountUtil.setAvatar(getContext(), avatar, user.getAvatar(), fullName);

        // Hides itself unless the user has sent the signed-in user a request.
        inboundActionView.refresh(user);

        setConnectionLabel(user);
    }

    private void setConnectionLabel(User user) {
        String label = null;
        // Only an AttendeeConnection with a non-null status gets a label: ACTIVE reads as
        // connected and OUTBOUND as awaiting response. Any other status, a null status or a plain
        // User leaves the label null.
        if (user instanceof AttendeeConnection && ((AttendeeConnection) user).getConnectionStatus() != null) {
            switch (((AttendeeConnection) user).getConnectionStatus()) {
                case ACTIVE:
                    label = getContext().getString(R.string.CONNECTED);
                    break;
                case OUTBOUND:
                    label = getContext().getString(R.string.AWAITING_RESPONSE);
                    break;
                default:
                    break;
            }
        }

        connectionLabel.setText(label);
        // A null or empty label is hidden with GONE, so it also gives up the space it would take
        // in the row.
        connectionLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }
}
