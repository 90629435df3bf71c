/*
 * Adapts the shared attendee list adapter for the profile connections page. It builds its rows
 * from inbound invitations followed by connections, asks for at least one incoming request to be
 * shown, uses a profile-specific empty layout, and hides the keyline on some rows depending on the
 * type of the next row.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeesAdapter;
import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;

import java.util.ArrayList;
import java.util.List;

public class UserProfileConnectionsAdapter extends AttendeesAdapter {

    /**
     * Returned through getMinIncomingRequestsToShow, the hook the base adapter calls for this
     * minimum.
     */
    private final int MIN_INCOMING_REQUESTS = 1;

    public UserProfileConnectionsAdapter(Context context, View.OnClickListener onClickListener) {
        super(context, onClickListener, true, true, "profile_view");
    }

    @Override
    public List<AttendeeAdapterItem> getAllItems() {
        List<AttendeeAdapterItem> result = null;

        if (itemList != null && !itemList.isEmpty()) {
            result = new ArrayList<>(itemList.subList(lastIncomingRequestIndex + 1, itemList.size()));
        }

        return result;
    }

    @Override
    public void setAllItems(List<Attendee> attendees, List<Connection> connections, List<Invitation> invitations) {
        // Called before the lists are rebuilt, ahead of clearing itemListAll.
        showLessRequests();

        itemListAll.clear();

        // Invitations are added before connections, so they take the leading rows that getAllItems
        // skips; the attendees argument is not used to build this list.
        addIncomingRequests(invitations);
        addConnections(connections);

        // itemList becomes a separate ArrayList copied from itemListAll, so adding to or removing
        // from one list object does not change the other.
        itemList = new ArrayList<>(itemListAll);

        onFinishedSettingAllItems();
    }

    @Override
    protected boolean shouldShowRowKeyline(int position) {
        // A row of type 2 directly followed by a row of type 3 or 4 gets no keyline
        if (getItemViewType(position) == 2) {
            int viewTypeAfter = getItemViewType(position + 1);
            if (viewTypeAfter == 4 ||
                    viewTypeAfter == 3) {
                return false;
            }
        }

        // All other rows follow the base adapter's keyline rule.
        return super.shouldShowRowKeyline(position);
    }

    @Override
    protected int getMinIncomingRequestsToShow() {
        return MIN_INCOMING_REQUESTS;
    }

    @Override
    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_connections_user_profile;
    }
}
