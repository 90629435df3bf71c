/*
 * Presenter for the full sign-in screen. It passes email and password or provider choices to a
 * CredentialsInteractor, and turns the interactor's callbacks into error messages, the loading
 * overlay and closing the screen. Alongside, it reports each step of the sign-in funnel to
 * SignUpMetrics, using isSocialLogin to tell whether the current attempt came from a provider
 * button or the email form. On success it sends a GuideUserLogin event, reusing one queued earlier
 * if present, and closes with RESULT_OK. Forgot-password and password-change hand off to other
 * activities with request codes 20 and 19; only a successful return from 20 is handled here.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.android.attendance.activity.InviteChangePasswordActivity;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.view.Provider;
import com.sydato.rest.ApiUtil;

public class LoginPresenter implements CredentialsPresenter {
    private LoginView view;
    private LoginForPreviewView loginForPreviewView;

    private CredentialsInteractor interactor;
    private Activity activity;
    /**
     * Owned by this presenter; each on... call records one funnel step.
     */
    private SignUpMetrics signUpMetrics = new SignUpMetrics();

    /**
     * Set by the two entry points and read when credentials arrive or sign-in succeeds, so the
     * latest attempt decides which flow is reported.
     */
    private boolean isSocialLogin = false;

    public LoginPresenter(LoginView view) {
        this.view = view;
        this.interactor = new CredentialsInteractor(
                view.getContext(),
                this,
                ApiUtil.newApi(view.getContext(), AccountApi.class),
                false);
        // The context must be an Activity, since it is cast here.
        this.activity = (Activity) view.getContext();
    }

    public LoginPresenter(LoginForPreviewView view) {
        this.loginForPreviewView = view;
        this.interactor = new CredentialsInteractor(
                view.getContext(),
                this,
                ApiUtil.newApi(view.getContext(), AccountApi.class),
                false);
        this.activity = (Activity) view.getContext();
    }

    public void onCreate(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so a screen recreated from saved state does not
        // report the flow as started a second time.
        if (savedInstanceState == null) {
            signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
        }
    }

    public void onSelectForgotPassword(String email) {
        // The typed email is passed to the reset screen; its result returns through handleResult
        // under request code 20.
        ResetPasswordActivity.startForResult((Activity) view.getContext(), email,
                20);
    }

    public void onSelectSignIn(Provider provider, String email, String password) {
        isSocialLogin = false;
        interactor.submitCredentials(provider, email, password);
    }

    public void onSelectProvider(Provider provider) {
        isSocialLogin = true;
        interactor.requestProviderCredentials(provider);
        // The provider's name is recorded with the social flow, for example "facebook".
        signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.SOCIAL_MEDIA, provider.getProvider());
        if ("facebook".equals(provider.getProvider())) {
            // No loading overlay while the Facebook login is in progress
            view.updateLoading(false);
        }
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {

        // 20: password reset request
        if(requestCode == 20 && resultCode == Activity.RESULT_OK) {
            // After a successful reset the screen closes as cancelled, not as signed in.
            view.closeView(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE type, String message) {
        // The message is not used. A null or unlisted type falls to UNKNOWN_ERROR, and
        // NOT_AUTHORIZED shares the INCORRECT_CREDENTIALS text.
        if (type != null) {
            if (type == ErrorResponse.TYPE.NETWORK_ERROR) {
                view.showError(R.string.ERROR_CHECK_CONNECTION);
            } else if (type == ErrorResponse.TYPE.INVALID_CREDENTIALS || type == ErrorResponse.TYPE.NOT_AUTHORIZED) {
                view.showError(R.string.INCORRECT_CREDENTIALS);
            } else if (type == ErrorResponse.TYPE.INVALID_INPUT) {
                view.showError(R.string.INVALID_INPUT);
            } else {
                view.showError(R.string.UNKNOWN_ERROR);
            }
        } else {
            view.showError(R.string.UNKNOWN_ERROR);
        }
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE type) {
        if(type == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {
            view.showError(view.getContext().getString(R.string.BAD_EMAIL_FORMAT));
        }
        else if(type == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD) {
            view.showError(view.getContext().getString(R.string.PASSWORD_REQUIREMENTS_TEXT));
        }
    }

    @Override
    public void needCreateUser(CreateUserData data) {
        // An unknown account is shown only as an error; no account is created from this screen.
        view.showError(view.getContext().getString(R.string.ACCOUNT_DOES_NOT_EXIST));
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data data, final String email) {

        // Hide the signup loading
        view.updateLoading(false);

        Intent intent = InviteChangePasswordActivity.createIntent(activity, data, email, SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
        // Request code 19; its result is handled outside this presenter.
        TermsAgreementActivity.startForResult(activity, intent, 19, SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
    }

    @Override
    public void credentialsSuccessful() {
        trackUserLogin();
        // The flag from the last entry point picks the funnel step, so a form sign-in after a
        // provider attempt counts as EXISTING_ACCOUNT.
        if (isSocialLogin) {
            signUpMetrics.onUserLoggedIn(SignUpMetrics.SignUpFlow.SOCIAL_MEDIA);
        } else {
            signUpMetrics.onUserLoggedIn(SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
        }
        view.closeView(Activity.RESULT_OK);
    }

    @Override
    public void credentialsReceived(String providerName) {
        // The overlay hidden in onSelectProvider for "facebook" comes back once that provider's
        // credentials arrive.
        if ("facebook".equals(providerName)) {
            view.updateLoading(true);
        }
        if (isSocialLogin) {
            signUpMetrics.onCredentialsSubmitted(SignUpMetrics.SignUpFlow.SOCIAL_MEDIA, providerName);
        } else {
            signUpMetrics.onCredentialsSubmitted(SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
        }
    }

    @Override
    public void updateData(Boolean show) {
        view.updateLoading(show);
    }

    private void trackUserLogin() {

        // An event queued earlier under the same name is taken and completed here, which keeps any
        // properties set when it was queued. A new bare event is built only when none is waiting.
        TrackerEvent loginEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");
        Provider provider = interactor.getCurrentProvider();

        if (loginEvent == null) {
            loginEvent = new TrackerEventBuilder()
                    .setEvent("GuideUserLogin")
                    .build();
        }

        // The event is sent even without a provider. service_provider and context are each added
        // only when present, and an empty login context is skipped.
        if (loginEvent != null) {
            if (provider != null) {
                loginEvent.addProperty("service_provider", provider.getProvider());
            }
            String context = view.getLoginContext();
            if (!TextUtils.isEmpty(context)) {
                loginEvent.addProperty("context", context);
            }
            AnalyticsTrackerUtil.trackEvent(loginEvent);
        }
    }
}
