/*
 * Wraps a Retrofit endpoint interface created through ApiUtil. Callers pass plain strings and a
 * map, and the wrapper turns them into the text parts of a multipart POST.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.LinkAccountResponse;
import com.sydato.rest.ApiUtil;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Links a third-party account to the signed-in user. Calls run on the calling thread and throw
 * support_retrofit.RetrofitError on failure.
 */
public class LinkedAccountsApi {

    private final Endpoints endpoints;

    public LinkedAccountsApi(Context context) {
        this.endpoints = ApiUtil.newApi(context, Endpoints.class);
    }

    /**
     * The credentials go in query-string form, as for a login with the same provider.
     */
    public LinkAccountResponse linkAccount(String jwt, String provider, Map<String, String> credentials) {
        // A null provider or a null credentials map becomes an empty text part, through
        // LoginRequest.text and toQueryString.
        return endpoints.linkAccount(
                jwt,
                LoginRequest.text(provider),
                LoginRequest.text(LoginRequest.toQueryString(credentials))
        );
    }

    interface Endpoints {
        /**
         * The jwt is sent as the Authorization header value just as given, with no scheme prefix
         * added here.
         */
        @Multipart
        @POST("/ua/v1/link-account/")
        LinkAccountResponse linkAccount(
            @Header("Authorization") String jwt,
            @Part("provider") RequestBody provider,
            @Part("credentials") RequestBody credentials
        );
    }
}
