/*
 * Adds the access token to the credential query; the email is handled by the base class.
 */
package com.sydato.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A provider's OAuth2 access token (Facebook, Google), with the email the user gave.
 */
public class AccessTokenCredentials extends Credentials {

    private final String accessToken;

    public AccessTokenCredentials(String accessToken, String email) {
        super(email);
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public Map<String, String> toQuery() {
        // A new map is built on each call, so callers may change it freely.
        Map<String, String> query = new HashMap<>();
        query.put("access_token", accessToken);
        // The email's key and whether it is added at all are left to Credentials.putEmail.
        putEmail(query);
        return query;
    }
}
