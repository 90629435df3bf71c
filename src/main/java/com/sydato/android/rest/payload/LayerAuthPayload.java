/*
 * Immutable Gson request body whose two strings are fixed by the constructor and written under the
 * keys user_id and nonce. Nothing here checks them for null or emptiness.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

/**
 * This is the JSON body that asks for a messaging identity token: the messaging user id and the
 * nonce of the authentication challenge being answered.
 */
public class LayerAuthPayload {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("nonce")
    private String nonce;

    public LayerAuthPayload(String userId, String nonce) {
        this.userId = userId;
        this.nonce = nonce;
    }

    public String getUserId() {
        return userId;
    }

    public String getNonce() {
        return nonce;
    }
}
