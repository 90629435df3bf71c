/*
 * Connects a CredentialsInteractor to a Listener. startAuthentication asks the interactor for the
 * provider's credentials, and the interactor reports back through the CredentialsPresenter
 * callbacks implemented here. Each callback sets the loading state first and then forwards the
 * outcome. The listener must be set before startAuthentication runs; every callback checks it for
 * null and drops the event when it is missing.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.Context;

import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.registration.CredentialsInteractor;
import com.sydato.android.registration.CredentialsPresenter;
import com.sydato.android.view.Provider;
import com.sydato.rest.ApiUtil;

/**
 * Signs in with one provider (a social network or single sign-on): the provider is asked for
 * credentials, which are then used to sign in, or to sign up when no account exists yet. The
 * outcome goes to the listener.
 */
public class ProviderAuthenticator implements CredentialsPresenter {

    public interface Listener {
        void onSuccess(Provider provider);

        void onFailure();

        void onNeedCreateUser(CreateUserData createUser);

        void onLoading(boolean isLoading);

        void onNeedPasswordChange(UserSignInResponse.Data user, String provider);

        void onCredentialsReceived(Provider providerInstance);

        void onError(ErrorResponse error);
    }

    private final Provider provider;
    private final CredentialsInteractor interactor;
    private Listener listener;

    public ProviderAuthenticator(Context context, Provider provider) {
        this.provider = provider;
        // The interactor gets this object as its presenter, so every outcome it produces comes
        // back into the callbacks below.
        this.interactor = new CredentialsInteractor(
                context,
                this,
                ApiUtil.newApi(context, AccountApi.class),
                true);
    }

    /**
     * May be null or replaced at any time; events that arrive while it is null are lost.
     */
    public void setAuthListener(Listener listener) {
        this.listener = listener;
    }

    public void startAuthentication() {
        interactor.requestProviderCredentials(provider);
    }

    /**
     * Order matters to the listener: loading goes off first, then the error details, then the
     * general failure.
     */
    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE type, String message) {
        if (listener != null) {
            listener.onLoading(false);
            listener.onError(new ErrorResponse(type, message));
            listener.onFailure();
        }
    }

    /**
     * Unlike an authentication failure, a format failure gives the listener no ErrorResponse, only
     * onFailure.
     */
    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE type) {
        if (listener != null) {
            listener.onLoading(false);
            listener.onFailure();
        }
    }

    @Override
    public void needCreateUser(CreateUserData data) {
        if (listener != null) {
            listener.onLoading(false);
            listener.onNeedCreateUser(data);
        }
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data data, String login) {
        if (listener != null) {
            listener.onLoading(false);
            listener.onNeedPasswordChange(data, login);
        }
    }

    @Override
    public void credentialsSuccessful() {
        if (listener != null) {
            listener.onLoading(false);
            listener.onSuccess(provider);
        }
    }

    /**
     * Loading is switched on here and stays on until a later outcome callback switches it off.
     */
    @Override
    public void credentialsReceived(String providerName) {
        if (listener != null) {
            listener.onLoading(true);
            listener.onCredentialsReceived(provider);
        }
    }

    /**
     * A null flag counts as false, so loading is hidden.
     */
    @Override
    public void updateData(Boolean show) {
        if (listener != null) {
            listener.onLoading(show != null && show);
        }
    }
}
