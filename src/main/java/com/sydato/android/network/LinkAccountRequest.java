/*
 * A RequestQueue request. execute makes the blocking LinkedAccountsApi call and turns the outcome
 * into a success, retry or error Response. On success it starts an asynchronous profile fetch that
 * replaces the stored current user, and a failed fetch is ignored. onPreExecute and onError do
 * nothing.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.rest.response.GetUserProfileResponse;
import com.sydato.android.util.AccountUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;

import support_retrofit.RetrofitError;

/**
 * Links a provider's account to the signed-in user through the RequestQueue. Network failures are
 * retried; other failures report "CONFLICT" when the account already belongs to another user, and
 * otherwise the error's message. After a link the current user is fetched again, so it lists the
 * new account.
 */
public class LinkAccountRequest implements Request<LinkAccountResponse, String> {

    /**
     * Callers compare the error string with this to tell an account that is already taken from
     * other failures.
     */
    public static final String ERROR_CONFLICT = "CONFLICT";

    private final Context context;
    private final String provider;
    private final Credentials credentials;
    private final LinkedAccountsApi api;
    private final String jwt;

    /**
     * A null jwt means the session's token, read when the request runs.
     */
    public LinkAccountRequest(Context context, String provider, Credentials credentials, LinkedAccountsApi api, String jwt) {
        this.context = context.getApplicationContext();
        this.provider = provider;
        this.credentials = credentials;
        this.api = api;
        this.jwt = jwt;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Response<LinkAccountResponse, String> execute() {
        // The token is read here rather than in the constructor, so a request that waits in the
        // queue uses the token current when it runs.
        String token = jwt != null ? jwt : SessionState.getInstance().getData();
        try {
            // A null Credentials is passed as null, and linkAccount then sends an empty
            // credentials part.
            return Response.success(api.linkAccount(token, provider, credentials != null ? credentials.toQuery() : null));
        } catch (RetrofitError error) {
            // Only transport failures are retried. Any HTTP error response is final.
            if (error.isNetworkError()) {
                return Response.retry();
            }
            // HTTP 409 maps to ERROR_CONFLICT. Any other status gives the error's message instead.
            if (error.getResponse() != null && error.getResponse().code() == HttpURLConnection.HTTP_CONFLICT) {
                return Response.error(ERROR_CONFLICT);
            }
            return Response.error(error.getMessage());
        }
    }

    @Override
    public void onSuccess(LinkAccountResponse result) {
        refreshCurrentUser();
    }

    @Override
    public void onError(String error) {
    }

    private void refreshCurrentUser() {
        String token = SessionState.getInstance().getData();
        // With no stored token there is no user to refresh, so no call is made.
        if (token == null) return;
        AccountApi accountApi = RetrofitProvider.newBuilderApi(AccountApi.class);
        accountApi.getUserProfile(token).enqueue(new Callback<GetUserProfileResponse>() {
            @Override
            public void onResponse(Call<GetUserProfileResponse> call, retrofit2.Response<GetUserProfileResponse> response) {
                // Every level of the body is checked, so a partial response leaves the stored user
                // unchanged.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                        && response.body().getData().getUser() != null) {
                    AccountUtil.setCurrentUser(context, response.body().getData().getUser());
                }
            }

            @Override
            public void onFailure(Call<GetUserProfileResponse> call, Throwable t) {
            }
        });
    }
}
