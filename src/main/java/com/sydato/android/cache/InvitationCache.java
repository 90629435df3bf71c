/*
 * Caches a guide's invitations under invitations:<guideId>, each keyed by invitation id, and
 * answers counts, user lookups and removals from the stored list.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.NetworkingUtil;
import com.sydato.models.Invitation;
import com.sydato.models.User;

import java.util.List;

public class InvitationCache extends Cache {

    private static final String DB_NAME = "invitations";

    public InvitationCache(Context context, String guideId) {
        super(context, String.format("%s:%s", DB_NAME, guideId));
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected int getLatestDbVersion() {
        // Version 1 with clear-on-upgrade means a cache still at 0 is wiped on construction, with
        // metadata kept, and marked 1. A cache with no stored version counts as 0, since Cache
        // records it that way.
        return 1;
    }

    @Override
    protected void migrate(final int oldVersion, final int currentVersion) {
        // unused because we clear the cache on upgrade
    }

    public List<Invitation> getInvitations() {
        return readAll(Invitation.class);
    }

    public int getNumInboundInvitations() {
        List<Invitation> invitations = getInvitations();
        int num = 0;

        if ((invitations != null) && !invitations.isEmpty()) {
            for (Invitation invitation : invitations) {
                // Counts the invitations whose invitee equals GlobalsUtil.CURRENT_USER under that
                // object's equals method.
                if (invitation.getInvitee().equals(GlobalsUtil.CURRENT_USER)) {
                    num++;
                }
            }
        }

        return num;
    }

    public User getInvitationUser(String invitationUserId) {
        List<Invitation> invitations = getInvitations();

        return NetworkingUtil.getInvitationUser(invitations, invitationUserId);
    }

    public boolean removeInvitation(long invitationId) {
        // Builds the dbName:id key without reading the entry first, so a missing id just returns
        // false from delete.
        return delete(constructKey(invitationId));
    }

    @Override
    protected String generateKey(final Object obj) {
        Invitation invitation = (Invitation) obj;

        return String.format("%s", invitation != null ? invitation.getId() : "null"); // don't throw exceptions
    }

    private String constructKey(long invitationId) {
        return String.format("%s:%s", dbName, invitationId);
    }
}
