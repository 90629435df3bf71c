/*
 * Sends the provider, bundle id and credentials as three text parts through AccountApi.login. The
 * static helpers text and toQueryString are also used by the account creation and linking
 * requests.
 */
package com.sydato.android.network;

import android.net.Uri;

import com.sydato.android.model.UserSignInResponse;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Signs in with a provider's credentials. The credentials go as one part in query-string form,
 * e.g. "email=a%40b.c&password=secret".
 */
public class LoginRequest implements ApiRequest<UserSignInResponse> {

    private static final MediaType TEXT = MediaType.parse("text/plain");

    private Map<String, String> credentials;
    private String provider;
    private String bundleId;

    public void setCredentials(Map<String, String> credentials) {
        this.credentials = credentials;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    @Override
    public UserSignInResponse execute(AccountApi api) {
        return api.login(text(provider), text(bundleId), text(toQueryString(credentials)));
    }

    static RequestBody text(String value) {
        // A null value becomes an empty text/plain body, so a part is always produced.
        return RequestBody.create(TEXT, value != null ? value : "");
    }

    static String toQueryString(Map<String, String> query) {
        // A null map gives "". An empty map builds no query, so getEncodedQuery returns null,
        // which also becomes "".
        if (query == null) return "";
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // appendQueryParameter percent-encodes keys and values, and the pairs follow the map's
            // iteration order.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String encoded = builder.build().getEncodedQuery();
        return encoded != null ? encoded : "";
    }
}
