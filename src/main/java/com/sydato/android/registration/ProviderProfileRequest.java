/*
 * Signs in with third-party credentials only to find out whether an account already exists for
 * them. A successful sign-in reports onAccountExists and then queues a logout with the returned
 * token. A DOES_NOT_EXIST_DATA error instead reports the initial profile data that the server sent
 * back. Other errors, as well as start and cancel, are ignored. The caller creates the request and
 * then calls execute().
 */
package com.sydato.android.registration;

import android.content.Context;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.LoginRequest;
import com.sydato.android.network.Task;
import com.sydato.android.view.Provider;
import com.sydato.rest.ApiUtil;

public class ProviderProfileRequest extends ApiRequestAsync<UserSignInResponse> {

    public interface ProviderProfileListener {
        void onAccountExists(Provider provider);
        void onProfileDataReceived(Provider provider, ErrorResponse.ErrorDoesNotExistData.InitialData initialData);
    }

    private final Credentials credentials;
    private final Context context;
    private final Provider provider;
    private AccountApi api;
    private ProviderProfileListener providerProfileListener;

    public ProviderProfileRequest(Credentials credentials, Provider provider, Context context,
                                  final ProviderProfileListener providerProfileListener) {
        this.credentials = credentials;
        this.provider = provider;
        // Keeps the application context, so the request does not hold on to the caller's activity.
        this.context = context.getApplicationContext();
        this.api = ApiUtil.newApi(this.context, AccountApi.class);
        this.providerProfileListener = providerProfileListener;
    }

    public void execute() {
        execute(api);
    }

    private LoginRequest makeRequest(Credentials credentials) {
        LoginRequest request = new LoginRequest();
        // The request carries the credentials as a query, the provider key and this app's package
        // name as the bundle id.
        request.setCredentials(credentials.toQuery());
        request.setProvider(provider.getProvider());
        request.setBundleId(context.getPackageName());
        return request;
    }

    @Override
    protected ApiRequest<UserSignInResponse> getRequest() {
        return makeRequest(credentials);
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onSuccess(UserSignInResponse response) {
        postAccountExists();

        // Only the account check is needed here, so the session just created is signed out again.
        new LogoutRequest(response.getData().getJwt()).queue();
    }

    @Override
    protected void onCancel() {

    }

    /**
     * Only DOES_NOT_EXIST_DATA is handled. The cast depends on that type always arriving as an
     * ErrorDoesNotExistData.
     */
    @Override
    protected void onError(ErrorResponse response) {
        if (response.getType() == ErrorResponse.TYPE.DOES_NOT_EXIST_DATA) {
            postProfileDataReceived(((ErrorResponse.ErrorDoesNotExistData)response).getData());
        }
    }

    private void postProfileDataReceived(ErrorResponse.ErrorDoesNotExistData.InitialData data) {
        // The listener may be null, in which case the result is dropped.
        if (providerProfileListener != null) {
            this.providerProfileListener.onProfileDataReceived(provider, data);
        }
    }

    private void postAccountExists() {
        if (providerProfileListener != null) {
            this.providerProfileListener.onAccountExists(provider);
        }
    }

    /**
     * Background task that ends the server session identified by the JWT, using the outer
     * request's api.
     */
    private class LogoutRequest extends Task<Void> {

        private String jwt;

        public LogoutRequest(String jwt) {
            this.jwt = jwt;
        }

        @Override
        protected Void execute() throws Cancelled {
            api.logout(jwt, "");

            return null;
        }
    }
}
