/*
 * Searches lists of attendees, connections and invitations for a user and returns the first match
 * in list order, or null. Null or empty inputs and null list entries are skipped rather than
 * raising errors. Connections and invitations match by comparing legacy id strings, while
 * attendees rely on Attendee.equals against the given user.
 */
package com.sydato.android.util;

import android.text.TextUtils;

import com.sydato.models.Attendee;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.User;

import java.util.List;

/**
 * Lookup helpers for attendees, connections and invitations.
 */
public class NetworkingUtil {


    /**
     * Given a list of attendees, find the attendee equal to the given user
     */
    public static User getMatchingAttendee(List<Attendee> attendees, User user) {
        if (user == null) {
            return null;
        }

        if (attendees == null || attendees.isEmpty()) {
            return null;
        }

        for (Attendee attendee : attendees) {
            if (attendee != null) {
                // The match depends entirely on Attendee.equals accepting a User, and the first
                // equal entry wins.
                if (attendee.equals(user)) {
                    return attendee;
                }
            }
        }
        return null;
    }

    /**
     * Get the connection user whose legacy id matches the given id
     */
    public static User getConnectionUser(List<Connection> connections, String id) {

        // A new factory is created on every call, even when the input checks below return early.
        ConnectionUserFactory connectionUserFactory = new ConnectionUserFactory();

        if (TextUtils.isEmpty(id) || connections == null || connections.isEmpty()) {
            return null;
        }
        for (Connection conn : connections) {
            // getConnectionUser is called twice per connection, once for the null test and once
            // for the value used.
            if (conn != null && connectionUserFactory.getConnectionUser(conn) != null) {
                AttendeeConnection ac = connectionUserFactory.getConnectionUser(conn);
                // Entries with an empty legacy id never match and are skipped.
                if (!TextUtils.isEmpty(ac.getIdLegacy())) {
                    if (id.equals(ac.getIdLegacy())) {
                        return ac;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the invitee or inviter whose legacy id matches the given id
     */
    public static User getInvitationUser(List<Invitation> invites, String invitationNumber) {
        if (TextUtils.isEmpty(invitationNumber) || invites == null || invites.isEmpty()) {
            return null;
        }

        for (Invitation invite : invites) {
            if (invite == null) {
                continue;
            }
            User invitee = invite.getInvitee();

            // Within one invitation the invitee is checked before the inviter. If both carry the
            // requested id, the invitee is returned.
            if (invitee != null && !TextUtils.isEmpty(invitee.getIdLegacy())
                    && invitee.getIdLegacy().equals(invitationNumber)) {
                return invitee;
            }

            User inviter = invite.getInviter();

            if (inviter != null && !TextUtils.isEmpty(inviter.getIdLegacy())
                    && inviter.getIdLegacy().equals(invitationNumber)) {
                return inviter;
            }
        }
        return null;
    }

}
