/*
 * Request body for NetworkingApi.sendInvitation, holding the invitee id, the guide id and the
 * connection method, serialized under the JSON names invitee, guide and connection_method.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

public class InvitationPayload {

    @SerializedName("invitee")
    private String inviteeLegacyId;

    /**
     * A primitive long, so it always has a value and is written as a number, never null.
     */
    @SerializedName("guide")
    private long guideId;

    @SerializedName("connection_method")
    private String connectionMethod;

    public InvitationPayload(String inviteeLegacyId, long guideId, String connectionMethod) {
        this.inviteeLegacyId = inviteeLegacyId;
        this.guideId = guideId;
        this.connectionMethod = connectionMethod;

    }

    public long getGuideId() {
        return guideId;
    }

    public void setGuideId(long guideId) {
        this.guideId = guideId;
    }

    public String getInviteeLegacyId() {
        return inviteeLegacyId;
    }

    public void setInviteeLegacyId(String inviteeLegacyId) {
        this.inviteeLegacyId = inviteeLegacyId;
    }

    public String getConnectionMethod() {
        return connectionMethod;
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }
}
