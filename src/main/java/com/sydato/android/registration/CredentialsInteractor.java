/*
 * Two entry points feed one login path: submitCredentials checks the typed email and password, and
 * requestProviderCredentials asks a Provider, which answers through the ProviderListener
 * callbacks. login builds a LoginRequest and runs it as a LoginTask. The task's outcome goes to
 * onLoginSucceeded or onLoginFailed, which store the signed-in user, ask for a password change,
 * offer account creation or report the error. Every ending first calls presenter.updateData(false)
 * to end the loading that the task's onStart turned on.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.LoginRequest;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.view.Provider;

/**
 * Checks typed credentials or fetches a provider's, signs in with them through the account API and
 * reports each outcome to the presenter. A sign-in that finds no account hands the credentials on
 * as CreateUserData, so the account can be created from them.
 */
public class CredentialsInteractor implements ProviderListener {

    /**
     * Which field failed the local check, passed to presenter.credentialsFormatFailed.
     */
    public enum FORMAT_ERROR_TYPE {
        EMAIL,
        PASSWORD
    }

    /**
     * At least 8 characters, at least one letter and one non-letter, no whitespace; the same rule
     * the sign-up form shows as it is typed.
     */
    private static final String PASSWORD_REQUIREMENTS = "^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$";

    private final Context context;
    private final CredentialsPresenter presenter;
    private final AccountApi api;
    /**
     * True on sign-up, where a new password must meet the requirements; a login only needs one.
     */
    private final boolean checkPasswordRequirements;

    /**
     * Provider of the latest attempt; it is set before login runs, since login reads it for the
     * request's provider field.
     */
    private Provider currentProvider;
    /**
     * The running attempt, cancelled when a newer one starts.
     */
    private LoginTask loginTask;

    public CredentialsInteractor(Context context, CredentialsPresenter presenter, AccountApi api,
                                 boolean checkPasswordRequirements) {
        // The application context is kept, since a request may outlive the screen.
        this.context = context.getApplicationContext();
        this.presenter = presenter;
        this.api = api;
        this.checkPasswordRequirements = checkPasswordRequirements;
    }

    public Provider getCurrentProvider() {
        return currentProvider;
    }

    /**
     * Email and password typed into the form. A bad email or password is reported as a format
     * error and nothing is sent.
     */
    public void submitCredentials(Provider provider, String email, String password) {
        // A null email becomes empty, so it fails validation as a format error instead of
        // throwing. The email is trimmed, but the password is kept as typed, spaces included.
        email = email == null ? "" : email.trim();
        password = password == null ? "" : password;

        if (!AccountUtil.validateEmail(email)) {
            presenter.updateData(false);
            presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE.EMAIL);
            return;
        }

        if (!isPasswordValid(password)) {
            presenter.updateData(false);
            presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE.PASSWORD);
            return;
        }

        // The form's provider is created on attach; a click before that still means email.
        currentProvider = provider != null ? provider : new GuidebookProvider();
        login(new GuidebookCredentials(email, password));
    }

    /**
     * Starts the provider's own sign-in; its credentials arrive in onCredentialsReceived.
     */
    public void requestProviderCredentials(Provider provider) {
        currentProvider = provider;
        // The answer comes back as onCredentialsReceived, onCancelled or onError below.
        provider.getCredentials(this);
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        currentProvider = provider;
        // The presenter hears which provider answered before the login request starts.
        presenter.credentialsReceived(provider.getProvider());
        login(credentials);
    }

    @Override
    public void onCancelled() {
        presenter.updateData(false);
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String message) {
        presenter.updateData(false);
        presenter.credentialsAuthenticationFailed(type, message);
    }

    private boolean isPasswordValid(String password) {
        if (checkPasswordRequirements) {
            // Example: abcdefg1 passes; abcdefgh lacks a non-letter, abc 1234 has a space, and
            // abc1 is too short.
            return password.matches(PASSWORD_REQUIREMENTS);
        }
        // Login only rejects an empty password.
        return !TextUtils.isEmpty(password);
    }

    private void login(Credentials credentials) {
        // Only the latest attempt reports back.
        if (loginTask != null) {
            loginTask.cancel();
        }

        LoginRequest request = new LoginRequest();
        request.setCredentials(credentials.toQuery());
        request.setProvider(currentProvider.getProvider());
        request.setBundleId(context.getPackageName());

        // The task keeps its own credentials and provider, so its outcome is reported with the
        // values of the attempt that made it.
        loginTask = new LoginTask(request, credentials, currentProvider);
        loginTask.execute(api);
    }

    private void onLoginSucceeded(UserSignInResponse response, Credentials credentials) {
        UserSignInResponse.Data data = response != null ? response.getData() : null;

        // A success with no data is treated as an unknown failure.
        if (data == null) {
            presenter.updateData(false);
            presenter.credentialsAuthenticationFailed(ErrorResponse.TYPE.UNKNOWN, null);
            return;
        }

        if (data.isPasswordChangeNeeded()) {
            // The account is not signed in until the new password is set.
            presenter.updateData(false);
            presenter.needPasswordChange(data, credentials.getEmail());
            return;
        }

        // The sign-in is recorded before the presenter hears of success.
        AppStateUtil.onUserSignedIn(data, context);
        presenter.updateData(false);
        presenter.credentialsSuccessful();
    }

    private void onLoginFailed(ErrorResponse error, Credentials credentials, Provider provider) {
        presenter.updateData(false);

        // A null error counts as UNKNOWN with no message.
        ErrorResponse.TYPE type = error != null ? error.getType() : ErrorResponse.TYPE.UNKNOWN;
        String message = error != null ? error.getMessage() : null;

        if (type == ErrorResponse.TYPE.DOES_NOT_EXIST || type == ErrorResponse.TYPE.DOES_NOT_EXIST_DATA) {
            CreateUserDataImpl data = new CreateUserDataImpl();
            data.setCredentials(credentials);
            data.setProvider(provider);
            // Initial data the server sent with the error is passed on; otherwise an empty
            // InitialData is used.
            if (error instanceof ErrorResponse.ErrorDoesNotExistData) {
                data.setData(((ErrorResponse.ErrorDoesNotExistData) error).getData());
            } else {
                data.setData(new ErrorResponse.ErrorDoesNotExistData.InitialData());
            }
            presenter.needCreateUser(data);
        } else {
            presenter.credentialsAuthenticationFailed(type, message);
        }
    }

    private class LoginTask extends ApiRequestAsync<UserSignInResponse> {
        private final LoginRequest request;
        private final Credentials credentials;
        private final Provider provider;

        LoginTask(LoginRequest request, Credentials credentials, Provider provider) {
            this.request = request;
            this.credentials = credentials;
            this.provider = provider;
        }

        @Override
        protected ApiRequest<UserSignInResponse> getRequest() {
            return request;
        }

        @Override
        protected void onStart() {
            // Turns loading on; each outcome handler turns it off.
            presenter.updateData(true);
        }

        @Override
        protected void onSuccess(UserSignInResponse result) {
            onLoginSucceeded(result, credentials);
        }

        @Override
        protected void onError(ErrorResponse error) {
            onLoginFailed(error, credentials, provider);
        }

        /**
         * A cancelled attempt reports nothing, leaving the loading state to the newer attempt.
         */
        @Override
        protected void onCancel() {
        }
    }
}
