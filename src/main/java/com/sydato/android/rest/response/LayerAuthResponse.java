/*
 * Gson-filled holder for the identity_token key; getIdentityToken returns null when the answer
 * lacks it.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;

/**
 * The identity token that answers a messaging authentication challenge.
 */
public class LayerAuthResponse {

    @SerializedName("identity_token")
    private String identityToken;

    public String getIdentityToken() {
        return identityToken;
    }
}
