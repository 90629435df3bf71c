/*
 * Gson request body with one field, written under the connection_method key. It holds whatever
 * string the caller passes in and can still be changed through its setter.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

/**
 * This is the JSON body for accepting a connection invitation; it tells the server how the
 * invitation was accepted, such as "scan".
 */
public class AcceptInvitationPayload {

    @SerializedName("connection_method")
    private String connectionMethod;

    public AcceptInvitationPayload(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

    public String getConnectionMethod() {
        return connectionMethod;
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }
}
