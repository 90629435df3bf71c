/*
 * Holds an OAuth1 token pair and turns it, together with the email kept by the base class, into
 * sign-in query parameters.
 */
package com.sydato.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A provider's OAuth1 token and token secret (Twitter), with the email the user gave.
 */
public class OAuth1Credentials extends Credentials {

    private final String token;
    private final String secret;

    public OAuth1Credentials(String token, String secret, String email) {
        super(email);
        this.token = token;
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public Map<String, String> toQuery() {
        // Builds a fresh map on each call, then lets the base class add its email entry after the
        // two token keys.
        Map<String, String> query = new HashMap<>();
        query.put("oauth_token", token);
        query.put("oauth_token_secret", secret);
        putEmail(query);
        return query;
    }
}
