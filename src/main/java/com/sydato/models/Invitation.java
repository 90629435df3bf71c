/*
 * Maps an invitation record sent by an inviter to an invitee for a guide. equals compares id,
 * inviter, invitee and guide through ComparisonUtil.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class Invitation {

    @SerializedName("id")
    private long mId;

    @SerializedName("inviter")
    private AttendeeConnection mInviter;

    @SerializedName("invitee")
    private AttendeeConnection mInvitee;

    @SerializedName("guide")
    private ConnectionGuide mConnectionGuide;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public AttendeeConnection getInviter() {
        return mInviter;
    }

    public void setInviter(AttendeeConnection inviter) {
        mInviter = inviter;
    }

    public AttendeeConnection getInvitee() {
        return mInvitee;
    }

    public void setInvitee(AttendeeConnection invitee) {
        mInvitee = invitee;
    }

    public ConnectionGuide getConnectionGuide() {
        return mConnectionGuide;
    }

    public void setConnectionGuide(ConnectionGuide connectionGuide) {
        mConnectionGuide = connectionGuide;
    }

    @Override
    public boolean equals(Object object) {
        // isAssignableFrom also accepts subclasses of Invitation.
        if (object != null && Invitation.class.isAssignableFrom(object.getClass())) {
            final Invitation invitation = (Invitation) object;
            // Direction matters: inviter is compared only with inviter and invitee only with
            // invitee. The same two users with their roles reversed are checked against different
            // partners.
            return ComparisonUtil.equals(getId(), invitation.getId()) &&
                    ComparisonUtil.equals(getInviter(), invitation.getInviter()) &&
                    ComparisonUtil.equals(getInvitee(), invitation.getInvitee()) &&
                    ComparisonUtil.equals(getConnectionGuide(), invitation.getConnectionGuide());
        } else {
            return false;
        }
    }
}
