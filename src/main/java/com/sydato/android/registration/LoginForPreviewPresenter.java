/*
 * Drives the preview sign-in flow. The view passes an email and password or a chosen provider
 * here, a CredentialsInteractor checks and submits them, and its callbacks come back to this
 * class, which shows errors or loading on the view. On success it logs a login event, opens the
 * guide URI and closes the host activity with RESULT_OK. A required password change goes to the
 * terms-agreement screen with request code 19, whose result
 * LoginForPreviewActivity.onActivityResult handles.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.attendance.activity.InviteChangePasswordActivity;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.view.Provider;
import com.sydato.rest.ApiUtil;
import com.sydato.util.router.UriLauncher;

public class LoginForPreviewPresenter implements CredentialsPresenter {
    private LoginForPreviewView loginForPreviewView;
    private CredentialsInteractor interactor;
    private Activity activity;

    /**
     * The view's context must be an Activity. It is cast here and later used to start the
     * password-change flow, and any other context throws ClassCastException.
     */
    public LoginForPreviewPresenter(LoginForPreviewView view) {
        this.loginForPreviewView = view;
        this.interactor = new CredentialsInteractor(
                view.getContext(),
                this,
                ApiUtil.newApi(view.getContext(), AccountApi.class),
                false);
        this.activity = (Activity) view.getContext();
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE type, String message) {
        if (type != null) {
            if (type == ErrorResponse.TYPE.NETWORK_ERROR) {
                loginForPreviewView.showError(R.string.ERROR_CHECK_CONNECTION);
            } else if (type == ErrorResponse.TYPE.INVALID_CREDENTIALS || type == ErrorResponse.TYPE.NOT_AUTHORIZED) {
                loginForPreviewView.showError(R.string.INCORRECT_CREDENTIALS);
            }
            else if (type == ErrorResponse.TYPE.INVALID_INPUT) {
                loginForPreviewView.showError(R.string.INVALID_INPUT);
            } else {
                loginForPreviewView.showError(R.string.UNKNOWN_ERROR);
            }
        } else {
            loginForPreviewView.showError(R.string.UNKNOWN_ERROR);
        }
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE type) {
        if(type == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {
            loginForPreviewView.showError(loginForPreviewView.getContext().getString(R.string.BAD_EMAIL_FORMAT));
        }
        else if(type == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD) {
            loginForPreviewView.showError(loginForPreviewView.getContext().getString(R.string.PASSWORD_REQUIREMENTS_TEXT));
        }
    }

    @Override
    public void needCreateUser(CreateUserData data) {}

    @Override
    public void needPasswordChange(UserSignInResponse.Data data, final String email) {

        // Hide the signup loading
        loginForPreviewView.updateLoading(false);

        Intent intent = InviteChangePasswordActivity.createIntent(activity, data, email, SignUpMetrics.SignUpFlow.IGNORE);
        // Request code 19 comes back through LoginForPreviewActivity.onActivityResult, which
        // finishes on RESULT_OK or 648.
        TermsAgreementActivity.startForResult(activity, intent, 19, SignUpMetrics.SignUpFlow.IGNORE);
    }

    @Override
    public void credentialsSuccessful() {
        // The login is logged first. The guide is then opened and the screen closed with
        // RESULT_OK, so the caller sees a successful sign-in.
        trackUserLogin();
        launchGuide(Activity.RESULT_OK);
    }

    @Override
    public void credentialsReceived(String providerName) {}

    @Override
    public void updateData(Boolean show) {
        loginForPreviewView.updateLoading(show);
    }

    public void onSelectSignIn(Provider provider, String email, String password) {
        interactor.submitCredentials(provider, email, password);
    }

    public void onSelectProvider(Provider provider) {
        interactor.requestProviderCredentials(provider);
    }

    /**
     * Only a RESULT_OK for request code 20 is acted on: the guide opens anyway and this screen
     * closes as cancelled rather than signed in.
     */
    public void handleResult(int requestCode, int resultCode) {
        // 20: password reset request
        if(requestCode == 20 && resultCode == Activity.RESULT_OK) {
            launchGuide(Activity.RESULT_CANCELED);
        }
    }

    private void trackUserLogin() {

        TrackerEvent loginEvent = new TrackerEventBuilder()
                .setEvent("GuideUserLogin")
                .build();
        Provider provider = interactor.getCurrentProvider();

        // The event is sent only when the interactor has a current provider; otherwise no login is
        // recorded.
        if (loginEvent != null && provider != null) {

            loginEvent.addProperty("service_provider", provider.getProvider());
            loginEvent.addProperty("context", "guide_preview_login");
            AnalyticsTrackerUtil.trackEvent(loginEvent);
        }
    }

    public void launchGuide(int resultCode) {
        Context context = loginForPreviewView.getContext();
        // The target comes from getLaunchString, so an explicit launch URI takes precedence over
        // the guide id.
        Intent intent = UriLauncher.getIntent(loginForPreviewView.getLaunchString(), context);
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.slide_in_from_bottom, R.anim.hold)
                .toBundle();

        // The guide activity is started first. closeView then hands resultCode to the host and
        // finishes it, so the guide takes the place of this overlay.
        ActivityCompat.startActivity(loginForPreviewView.getActivity(), intent, bundle);

        loginForPreviewView.closeView(resultCode);
    }
}
