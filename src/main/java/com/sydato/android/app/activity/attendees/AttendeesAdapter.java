/*
 * Concrete attendee adapter built on AttendeesWithIncomingRequestsAdapter. setAllItems refills the
 * base class's shared state (itemListAll, incomingRequests and the request index fields) in a
 * fixed order, then copies it into itemList, the list on display. Two constructor flags decide
 * whether the incoming-request block and the check-in banner are built at all. The banner also
 * depends on the open guide, the user's attendance and whether it has been dismissed.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendees of a guide, optionally headed by the check-in banner and by the incoming connection
 * requests, each attendee shown with the state of the connection with the signed-in user.
 * <p/>
 * Users set through setAllItems(List) become plain attendee rows, as search screens use them.
 */
public class AttendeesAdapter extends AttendeesWithIncomingRequestsAdapter<User> {

    /**
     * Fixed at construction; true here still adds requests only while a user is signed in.
     */
    private final boolean showIncomingRequests;
    /**
     * Fixed at construction; the five-argument constructor leaves it false.
     */
    private final boolean showAlertBanner;

    public AttendeesAdapter(Context context, View.OnClickListener selectListener, boolean showAlphabetHeaders,
                            boolean showIncomingRequests, String connectionMethod) {
        this(context, selectListener, showAlphabetHeaders, showIncomingRequests, false, connectionMethod);
    }

    public AttendeesAdapter(Context context, View.OnClickListener selectListener, boolean showAlphabetHeaders,
                            boolean showIncomingRequests, boolean showAlertBanner, String connectionMethod) {
        super(context, selectListener, showAlphabetHeaders, connectionMethod);
        this.showIncomingRequests = showIncomingRequests;
        this.showAlertBanner = showAlertBanner;
    }

    /**
     * Rebuilds the list: banner, incoming requests (a few, with a toggle to see all), then every
     * attendee, with the connection or invitation object standing in for attendees the signed-in
     * user is connected to or has invited.
     */
    @Override
    public void setAllItems(List<Attendee> attendees, List<Connection> connections, List<Invitation> invitations) {
        // Everything is cleared first, so each call rebuilds the list from scratch, and a repeated
        // call adds no duplicate rows.
        itemListAll.clear();
        incomingRequests.clear();
        firstIncomingRequestOffset = 0;
        firstIncomingRequestIndex = 0;
        // Resets the request bookkeeping; a last index of -1 below a first index of 0 is its empty
        // state until addIncomingRequests runs.
        lastIncomingRequestIndex = -1;

        // The maps are built before any row is added, because the attendee rows take their
        // connection or invitation objects from them.
        createAttendeeToConnectionMap(connections);
        createAttendeeToInvitationMap(invitations);

        if (showAlertBanner && shouldShowAlertBanner()) {
            itemListAll.add(new AttendeeAdapterItem(null, 0));
            // The banner takes row 0, so the incoming-request rows start one row further down.
            firstIncomingRequestOffset = 1;
        }

        // Requests belong to the signed-in user, so none are added when nobody is signed in.
        if (showIncomingRequests && GlobalsUtil.CURRENT_USER != null) {
            addIncomingRequests(invitations);
        }

        addAttendeesAndConnections(attendees);

        // itemList is a copy, so later changes to the shown list do not alter itemListAll.
        itemList = new ArrayList<>(itemListAll);
        // Called last, once both lists are complete.
        onFinishedSettingAllItems();
    }

    @Override
    protected int getAttendeeAdapterItemViewType() {
        // 6 is the attendee view type listed in AttendeeAdapterItem.
        return 6;
    }

    @Override
    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup container) {
        // Search results get attendee rows that report accepted requests with this list's
        // connection method.
        return new ViewHolderAttendee(container, getConnectionMethod());
    }

    @Override
    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_attendees;
    }

    /**
     * The banner asks for a check-in (signing in first when needed), so it shows only inside a
     * guide the user has not checked in to, and not after it has been dismissed.
     */
    private boolean shouldShowAlertBanner() {
        // All three must hold. Example: guide 42 (above 0), not attending and not dismissed gives
        // true; dismissing the banner once turns it false.
        return GlobalsUtil.GUIDE_ID > 0
                && !CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)
                && !ViewHolderAttendeeAlertBanner.wasDismissed(context);
    }

    /** True while the adapter shows no people. */
    public boolean isEmpty() {
        return itemList.isEmpty();
    }
}
