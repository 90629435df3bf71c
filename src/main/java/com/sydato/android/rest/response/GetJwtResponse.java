/*
 * Gson-filled holder for the single jwt key. getJwt returns it unchanged, or null when the answer
 * lacks it.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a token exchange or a password change: the JWT to use from now on, with its "JWT"
 * prefix.
 */
public class GetJwtResponse {

    @SerializedName("jwt")
    private String jwt;

    public String getJwt() {
        return jwt;
    }
}
