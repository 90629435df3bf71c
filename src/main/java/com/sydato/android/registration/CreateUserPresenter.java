/*
 * Sits between CreateUserView and CreateUserInteractor. The view forwards its lifecycle, avatar
 * picks and submit; the interactor does the work and calls back with loading, data, errors and
 * success. The sign-up flow is only a tag for SignUpMetrics, recorded on submit and on sign-in.
 * The view closes with RESULT_OK once: on createUserSuccessful when a user is already signed in,
 * or on onUserLoggedIn, with the closed flag guarding both.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.GlobalsUtil;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Completes a new account: the name (and the email, when the credentials carry none) and an
 * optional avatar are sent by CreateUserInteractor with the credentials that found no account.
 * The view closes with RESULT_OK once the new user is signed in.
 */
public class CreateUserPresenter {
    private final CreateUserView view;
    private final CreateUserInteractor interactor;
    private final SignUpMetrics signUpMetrics = new SignUpMetrics();
    /**
     * Stays IGNORE until the host sets a flow; a null flow passed in leaves the current value.
     */
    private SignUpMetrics.SignUpFlow signUpFlow = SignUpMetrics.SignUpFlow.IGNORE;
    /**
     * Set by the first onUserLoggedIn, so metrics and closeView run once even if sign-in is
     * reported twice.
     */
    private boolean closed = false;

    public CreateUserPresenter(CreateUserView view) {
        this.view = view;
        this.interactor = new CreateUserInteractor(view.getContext(), this);
    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow signUpFlow) {
        if (signUpFlow != null) {
            this.signUpFlow = signUpFlow;
        }
    }

    /**
     * Reads the CreateUserData that the previous step left as a sticky event, if any.
     */
    public void onCreate(Bundle savedInstanceState) {
        interactor.updateData();
    }

    public void onSaveInstanceState(Bundle outState) {
        interactor.saveStateData();
    }

    public void onAttached() {
        interactor.registerObservers();
        // Reads the data again once observers are registered, so a view reattached after the first
        // read is refreshed.
        interactor.updateData();
    }

    public void onDetached() {
        interactor.unregisterObservers();
    }

    public void onAvatarPicked(File avatar) {
        interactor.setAvatar(avatar);
        view.showAvatar(avatar);
    }

    public void onSubmit(String firstName, String lastName, String email, boolean emailRequired) {
        // An email field shown to the user must hold a valid address before anything is sent.
        if (emailRequired && !AccountUtil.validateEmail(email)) {
            credentialsFormatFailed(CreateUserInteractor.FORMAT_ERROR_TYPE_EMAIL);
            return;
        }

        // Example: with the email field hidden, emailRequired is false and an empty email goes
        // straight to the interactor.
        signUpMetrics.onProfileSubmitted(signUpFlow);
        interactor.submitProfileForCreation(firstName, lastName, email);
    }

    /**
     * Steps back out of this page; the sign-up pager goes back a page, or the hosting activity
     * closes.
     */
    public void onBack() {
        EventBus.getDefault().post(new CredentialsPresenter.BackEvent());
    }

    // Called by CreateUserInteractor

    public void setLoading(boolean loading) {
        view.updateLoading(loading);
    }

    public void updateData(CreateUserData data) {
        Credentials credentials = data.getCredentials();

        // Credentials that already name an email (an email sign-up, or a provider that gave one)
        // need no email field; otherwise the field stays for the user to fill in.
        if (credentials != null && !TextUtils.isEmpty(credentials.getEmail())) {
            // The field is only ever hidden here, never shown again.
            view.hideEmail();
        }

        // An avatar picked on this page wins over the avatar URL in the initial data.
        File avatar = interactor.getAvatar();
        if (avatar != null) {
            view.showAvatar(avatar);
        } else if (data.getInitialData() != null && !TextUtils.isEmpty(data.getInitialData().getAvatarUrl())) {
            view.showAvatarUrl(data.getInitialData().getAvatarUrl());
        }
    }

    public void showError(String message) {
        view.showError(message);
    }

    public void credentialsFormatFailed(int type) {
        // Any other type value shows nothing.
        if (type == CreateUserInteractor.FORMAT_ERROR_TYPE_EMAIL) {
            view.showError(R.string.BAD_EMAIL_FORMAT);
            view.focusEmail();
        } else if (type == CreateUserInteractor.FORMAT_ERROR_TYPE_PASSWORD) {
            view.showError(R.string.PASSWORD_REQUIREMENTS_WARNING);
        }
    }

    public void createUserFailedWithError(ErrorResponse error) {
        // An existing account gets its own message, any other error shows its own string, and a
        // null error gets the generic UNKNOWN_ERROR text.
        if (error != null && error.getType() == ErrorResponse.TYPE.ALREADY_EXISTS) {
            view.showError(R.string.ACCOUNT_ALREADY_EXISTS);
        } else if (error != null) {
            view.showError(error.getStringId());
        } else {
            view.showError(R.string.UNKNOWN_ERROR);
        }
    }

    /**
     * The account was created. The sign-in that follows closes the view through onUserLoggedIn;
     * a user already signed in closes it now.
     */
    public void createUserSuccessful() {
        trackUserSignup();

        if (GlobalsUtil.CURRENT_USER != null) {
            onUserLoggedIn();
        }
    }

    public void onUserLoggedIn() {
        if (closed) {
            return;
        }
        closed = true;

        signUpMetrics.onUserLoggedIn(signUpFlow);
        view.updateLoading(false);
        view.closeView(Activity.RESULT_OK);
    }

    private void trackUserSignup() {
        // A sign-up event queued by whoever started the flow carries its context.
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
        // Without a queued event, a bare GuideUserSignup event is built.
        if (event == null) {
            event = new TrackerEventBuilder()
                    .setEvent("GuideUserSignup")
                    .build();
        }

        if (event != null) {
            // The provider, when the interactor has one, is added as service_provider.
            if (interactor.getProvider() != null) {
                event.addProperty("service_provider", interactor.getProvider().getProvider());
            }
            AnalyticsTrackerUtil.trackEvent(event);
        }
    }
}
