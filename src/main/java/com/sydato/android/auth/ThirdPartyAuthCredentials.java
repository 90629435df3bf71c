/*
 * Carries the code or token from a space's own sign-in together with the provider name and email,
 * and turns them into the account API query: access_token always, provider only when set, and then
 * whatever putEmail adds.
 */
package com.sydato.android.auth;

import com.sydato.android.model.Credentials;

import java.util.HashMap;
import java.util.Map;

/**
 * What a space's own sign-in (single sign-on or a custom auth provider) handed back: the token
 * the server checks with that service, the provider's name and the email the user gave.
 */
public class ThirdPartyAuthCredentials extends Credentials {

    private final String accessToken;
    private final String provider;

    public ThirdPartyAuthCredentials(String accessToken, String provider, String email) {
        super(email);
        this.accessToken = accessToken;
        this.provider = provider;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getProvider() {
        return provider;
    }

    @Override
    public Map<String, String> toQuery() {
        Map<String, String> query = new HashMap<>();
        query.put("access_token", accessToken);
        // A null provider leaves the key out instead of sending it empty.
        if (provider != null) {
            query.put("provider", provider);
        }
        putEmail(query);
        return query;
    }
}
