/*
 * An adapter base that builds one list of user rows in which incoming connection requests sit
 * before attendees and connections, with only the first few requests visible until the list is
 * expanded. addIncomingRequests puts the visible request rows and a trailing toggle row into
 * itemListAll and records the first and last request positions. refreshIncomingRequests and the
 * toggle swap later use those positions to splice hidden requests in or out and to notify the
 * RecyclerView of the exact ranges. The connection map must be filled before
 * addAttendeesAndConnections reads it, and search results go separately into
 * itemListSearchFiltered.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sydato.android.feature.user.profile.ui.UserRecyclerViewAdapter;
import com.sydato.android.util.ConnectionUserFactory;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.Attendee;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AttendeesWithIncomingRequestsAdapter<T extends User> extends UserRecyclerViewAdapter<T> {

    /**
     * Number of requests shown while collapsed; subclasses may change it by overriding
     * getMinIncomingRequestsToShow, which every range calculation reads instead of this field.
     */
    private final int MIN_INCOMING_REQUESTS = 2;
    /**
     * Every incoming request as an adapter row, in invitation order, whether or not it is
     * currently in the visible list.
     */
    protected ArrayList<AttendeeAdapterItem> incomingRequests = new ArrayList<>();
    /**
     * -1 means every request is shown; any other value caps how many request rows
     * addIncomingRequests adds.
     */
    protected int numIncomingRequestsToShow = 0;
    /**
     * Positions of the first and last request rows; the row at last plus one is the toggle row.
     */
    protected int firstIncomingRequestIndex = 0;
    protected int lastIncomingRequestIndex = 0;
    protected Map<String, AttendeeConnection> attendeeConnectionMap = new HashMap<>();
    protected Map<String, AttendeeConnection> attendeeInvitationMap = new HashMap<>();
    /**
     * Number of rows that come before the requests, so firstIncomingRequestIndex starts here
     * rather than at zero.
     */
    protected int firstIncomingRequestOffset = 0;
    protected ConnectionUserFactory connectionUserFactory = new ConnectionUserFactory();

    public AttendeesWithIncomingRequestsAdapter(Context context, View.OnClickListener selectListener, String style) {
        super(context, selectListener, true, style);
        // The list starts collapsed.
        numIncomingRequestsToShow = getMinIncomingRequestsToShow();
    }

    public AttendeesWithIncomingRequestsAdapter(Context context, View.OnClickListener selectListener, boolean useRoundImage, String style) {
        super(context, selectListener, useRoundImage, style);
        numIncomingRequestsToShow = getMinIncomingRequestsToShow();
    }

    protected int getMinIncomingRequestsToShow() {
        return MIN_INCOMING_REQUESTS;
    }

    /**
     * Expanding passes -1, which addIncomingRequests treats as no cap; here
     * refreshIncomingRequests inserts the rows beyond the minimum.
     */
    public void showAllRequests() {
        setNumIncomingRequestsToShow(-1);
    }

    public void showLessRequests() {
        setNumIncomingRequestsToShow(getMinIncomingRequestsToShow());
    }

    /**
     * Toggles between collapsed and expanded by splicing the rows beyond the minimum, choosing the
     * branch by the current span, not by numIncomingRequestsToShow. With a minimum of 2, first at
     * 0 and five requests expanded (last 4), the span 4 is at least 2, so rows 2 to 4 are cleared,
     * three removals are notified and last becomes 1. Called again, the span 1 is below 2, so the
     * three hidden requests go back in at 2 and last becomes 4.
     */
    protected void refreshIncomingRequests() {
        if(incomingRequests == null || itemListAll == null || incomingRequests.isEmpty() || itemListAll.isEmpty()) {
            return;
        }

        if((lastIncomingRequestIndex - firstIncomingRequestIndex) >= getMinIncomingRequestsToShow()) {
            // subList's end is exclusive, hence last plus one, and clearing the view removes the
            // rows from the backing list.
            itemListAll.subList(firstIncomingRequestIndex + getMinIncomingRequestsToShow(), lastIncomingRequestIndex+1).clear();
            // When itemList exists, the same positions are removed from it too.
            if(itemList != null) {
                itemList.subList(firstIncomingRequestIndex + getMinIncomingRequestsToShow(), lastIncomingRequestIndex+1).clear();
            }
            // The count is last-first-min+1, which equals the range of rows cleared above.
            notifyItemRangeRemoved(firstIncomingRequestIndex + getMinIncomingRequestsToShow(), lastIncomingRequestIndex-firstIncomingRequestIndex-getMinIncomingRequestsToShow()+1);
            // The request row that now ends the section is notified as changed just below.
            lastIncomingRequestIndex = firstIncomingRequestIndex + getMinIncomingRequestsToShow() - 1;
            notifyItemChanged(lastIncomingRequestIndex);
            switchToViewAllButton();
        } else if((lastIncomingRequestIndex + 1) >= 0
                && (lastIncomingRequestIndex + 1) <= itemListAll.size()
                && (incomingRequests.size() > getMinIncomingRequestsToShow())) {
            // Reached only when the span is below the minimum, the insert point lies within the
            // list and there are more requests than the minimum. The rows inserted are
            // incomingRequests from the minimum onward, matching the rows the collapse branch
            // cleared.
            itemListAll.addAll(lastIncomingRequestIndex + 1, incomingRequests.subList(getMinIncomingRequestsToShow(), incomingRequests.size()));
            if(itemList != null) {
                itemList.addAll(lastIncomingRequestIndex + 1, incomingRequests.subList(getMinIncomingRequestsToShow(), incomingRequests.size()));
            }
            notifyItemRangeInserted(lastIncomingRequestIndex + 1, incomingRequests.size()-getMinIncomingRequestsToShow());
            notifyItemChanged(lastIncomingRequestIndex);
            // Last now covers every request, counted from the first index.
            lastIncomingRequestIndex = firstIncomingRequestIndex + incomingRequests.size() - 1;
            switchToViewLessButton();
        }
    }

    public abstract void setAllItems(List<Attendee> attendees, List<Connection> connections, List<Invitation> invitations);

    /**
     * Rebuilds the map of connection users keyed by legacy id; with no current user or no
     * connections it stays empty, and a later connection with the same id replaces an earlier one.
     */
    protected void createAttendeeToConnectionMap(List<Connection> connections) {

        attendeeConnectionMap.clear();
        if (GlobalsUtil.CURRENT_USER != null && connections != null && !connections.isEmpty()) {
            for (Connection connection : connections) {

                if (connection != null && connectionUserFactory.getConnectionUser(connection) != null) {

                    AttendeeConnection attendee = connectionUserFactory.getConnectionUser(connection);

                    attendeeConnectionMap.put(attendee.getIdLegacy(), attendee);
                }
            }
        }
    }

    /**
     * Clears attendeeInvitationMap, then puts the invitee of each invitation the current user sent
     * into attendeeConnectionMap, keyed by the invitee's legacy id.
     */
    protected void createAttendeeToInvitationMap(List<Invitation> invitations) {
        attendeeInvitationMap.clear();
        if (GlobalsUtil.CURRENT_USER != null && invitations != null && !invitations.isEmpty()) {
            for (Invitation invitation : invitations) {
                if (invitation != null && GlobalsUtil.CURRENT_USER.equals(invitation.getInviter())) {
                    attendeeConnectionMap.put(invitation.getInvitee().getIdLegacy(), invitation.getInvitee());
                }
            }
        }
    }

    /**
     * Adds the inviter of each invitation sent to the current user to incomingRequests and
     * attendeeConnectionMap. It then puts up to numIncomingRequestsToShow of them into
     * itemListAll, followed by a toggle row when there are more than the minimum. With offset 1, a
     * cap of 2 and five requests, first is 1, last is 2 and the toggle is type 3. With the cap at
     * -1, all five go in, last is 5 and the toggle is type 4.
     */
    protected void addIncomingRequests(List<Invitation> invitations) {

        if(invitations != null && !invitations.isEmpty()) {
            for(Invitation invitation : invitations) {
                if(GlobalsUtil.CURRENT_USER != null && invitation != null && GlobalsUtil.CURRENT_USER.equals(invitation.getInvitee())) {
                    incomingRequests.add(new AttendeeAdapterItem(invitation.getInviter(), 2));
                    attendeeConnectionMap.put(invitation.getInviter().getIdLegacy(), invitation.getInviter());
                }
            }
        }

        int numAdded = 0;
        // The indexes come from the offset, not from itemListAll's current size, so the offset has
        // to equal the number of rows already in the list.
        firstIncomingRequestIndex = 0 + firstIncomingRequestOffset;
        for(AttendeeAdapterItem item : incomingRequests) {
            if (numAdded >= numIncomingRequestsToShow && numIncomingRequestsToShow != -1) { //-1 means show all incoming requests
                break;
            } else {
                numAdded++;
                itemListAll.add(item);
            }
        }
        lastIncomingRequestIndex = 0 + numAdded + firstIncomingRequestOffset - 1;

        // With no more requests than the minimum there is no toggle row, and
        // switchIncomingRequestsButton returns early on the same condition.
        if(incomingRequests.size() > getMinIncomingRequestsToShow()) {
            if(numIncomingRequestsToShow <= 0) {
                itemListAll.add(new AttendeeAdapterItem(null, 4));
            } else {
                itemListAll.add(new AttendeeAdapterItem(null, 3));
            }
        }

    }

    protected void addAttendeesAndConnections(List<Attendee> attendees) {
        addAttendeesAndConnections(attendees, false);
    }

    /**
     * Adds one row per attendee with a non-empty legacy id, using the connection-map entry for
     * that id first, then the invitation-map entry, then the attendee itself; with
     * removeOnlyAttendee set, attendees found in neither map are left out.
     */
    protected void addAttendeesAndConnections(List<Attendee> attendees, boolean removeOnlyAttendee) {
        if(attendees != null && !attendees.isEmpty()) {
            for(Attendee attendee: attendees) {
                if(attendee != null && (!TextUtils.isEmpty(attendee.getIdLegacy()))) {
                    if(attendeeConnectionMap.containsKey(attendee.getIdLegacy())) {
                        itemListAll.add(new AttendeeAdapterItem(attendeeConnectionMap.get(attendee.getIdLegacy()), 6));
                    } else if (attendeeInvitationMap.containsKey(attendee.getId())) {
                        itemListAll.add(new AttendeeAdapterItem(attendeeInvitationMap.get(attendee.getIdLegacy()), 6));
                    } else if (!removeOnlyAttendee) {
                        itemListAll.add(new AttendeeAdapterItem(attendee, 6));
                    }
                }
            }
        }
    }

    /**
     * Appends each connection's user as a row, skipping connections the factory maps to null.
     */
    protected void addConnections(List<Connection> connections) {

        if(connections != null && !connections.isEmpty()) {
            for(Connection connection : connections) {
                if(connection != null && connectionUserFactory.getConnectionUser(connection) != null) {
                    AttendeeConnection attendeeConnection = connectionUserFactory.getConnectionUser(connection);
                    itemListAll.add(new AttendeeAdapterItem(attendeeConnection, 6));
                }
            }
        }
    }

    /**
     * A user whose name, company and position all match is added three times, once per row type,
     * so one user can fill several result rows.
     */
    @Override
    protected void querySearchResult(String query, User user) {

        // Positive check on first, last and full name
        if (queryMatchFound(user.getFirstName(), query) || queryMatchFound(user.getLastName(), query) ||
            queryMatchFound(user.getName(context), query))
        {
            itemListSearchFiltered.add(new AttendeeAdapterItem(user, 8));
        }

        if (user.getAppProfile() != null) {
            // Positive check on company
            if (queryMatchFound(user.getAppProfile().getCompany(), query)) {
                itemListSearchFiltered.add(new AttendeeAdapterItem(user, 9));
            }

            // Positive check on position
            if (queryMatchFound(user.getAppProfile().getPosition(), query)) {
                itemListSearchFiltered.add(new AttendeeAdapterItem(user, 10));
            }
        }
    }

    private void switchToViewAllButton() {
        switchIncomingRequestsButton(3);
    }

    private void switchToViewLessButton() {
        switchIncomingRequestsButton(4);
    }

    /**
     * Replaces the row just after the last request with a toggle row of the given type, in
     * itemList only, and notifies that position; skipped when there is no toggle row.
     */
    private void switchIncomingRequestsButton(int attendeeAdapterItemViewType) {
        if(itemList == null
                || incomingRequests == null
                || incomingRequests.size() <= getMinIncomingRequestsToShow()) {
            return;
        }

        itemList.remove(lastIncomingRequestIndex + 1);
        itemList.add(lastIncomingRequestIndex + 1, new AttendeeAdapterItem(null, attendeeAdapterItemViewType));
        notifyItemChanged(lastIncomingRequestIndex+1);
    }

    /**
     * Each change of the cap re-splices the list at once.
     */
    private void setNumIncomingRequestsToShow(int numIncomingRequestsToShow) {
        this.numIncomingRequestsToShow = numIncomingRequestsToShow;
        refreshIncomingRequests();
    }
}
