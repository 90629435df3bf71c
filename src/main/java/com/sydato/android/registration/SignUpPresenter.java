/*
 * Mediates between SignUpView and a CredentialsInteractor. The view forwards form submissions and
 * provider picks; the interactor reports back through the CredentialsPresenter callbacks, which
 * this class turns into loading state, error messages, navigation and sign-up metrics.
 * setSignUpFlow should be called before a submission so the metrics carry a flow; until then the
 * flow is null. Once the interactor reports that a user must be created, later
 * successful-credential callbacks no longer record a login.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;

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

import de.greenrobot.event.EventBus;

public class SignUpPresenter implements CredentialsPresenter {
    private SignUpView view;
    private CredentialsInteractor interactor;
    private SignUpMetrics.SignUpFlow signUpFlow;
    private Activity activity;
    private final SignUpMetrics signUpMetrics = new SignUpMetrics();

    /**
     * Set only in needCreateUser and never reset, so it holds for the presenter's lifetime.
     */
    private boolean needCreateUser = false;

    public SignUpPresenter(SignUpView view) {
        this.view = view;
        this.interactor = new CredentialsInteractor(
                view.getContext(),
                this,
                ApiUtil.newApi(view.getContext(), AccountApi.class),
                true
        );
        // The view's context must be an Activity; it is later used to launch the password change
        // and terms screens.
        this.activity = (Activity) view.getContext();
    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow flow) {
        this.signUpFlow = flow;
    }

    public void onSelectSignUp(Provider provider, String email, String password) {
        // The submission metric is recorded before the interactor is called, using whatever flow
        // was set.
        signUpMetrics.onCredentialsSubmitted(signUpFlow);
        interactor.submitCredentials(provider, email, password);
    }

    public void onSelectProvider(Provider provider) {
        interactor.requestProviderCredentials(provider);
    }

    @Override
    public void updateData(Boolean loading) {
        view.updateLoading(loading);
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE type, String message) {
        // A null type falls back to the raw message. NOT_AUTHORIZED and INVALID_CREDENTIALS both
        // show the incorrect-credentials text; any unlisted type shows the message it came with.
        if (type != null) {
            switch (type) {
                case NETWORK_ERROR:
                    view.showError(R.string.ERROR_CHECK_CONNECTION);
                    break;
                case NOT_AUTHORIZED:
                    view.showError(R.string.INCORRECT_CREDENTIALS);
                    break;
                case INVALID_INPUT:
                    view.showError(R.string.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS_AND_PASSWORD);
                    break;
                case INVALID_CREDENTIALS:
                    view.showError(R.string.INCORRECT_CREDENTIALS);
                    break;
                default:
                    view.showError(message);
            }
        } else {
            view.showError(message);
        }
    }


    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE error) {

        // Shows the matching message and opens the keyboard on the field at fault; any other error
        // value leaves the view unchanged.
        if (error == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {
            view.showError(view.getContext().getString(R.string.BAD_EMAIL_FORMAT));
            view.focusEmail();

        } else if (error == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD) {
            view.showError(view.getContext().getString(R.string.PASSWORD_REQUIREMENTS_WARNING));
            view.focusPassword();
        }
    }

    @Override
    public void needCreateUser(CreateUserData createUser) {
        needCreateUser = true;
        // Posting the data sticky lets subscribers that register later still receive it; the plain
        // event then announces that user creation is needed.
        EventBus.getDefault().postSticky(createUser);
        EventBus.getDefault().post(new NeedCreateUserEvent());
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data user, String providerInstance) {
        // Loading is cleared before the change-password screen, wrapped by the terms agreement
        // screen, is launched for the email flow.
        view.updateLoading(false);
        Intent intent = InviteChangePasswordActivity.createIntent(activity, user, providerInstance, SignUpMetrics.SignUpFlow.EMAIL);
        TermsAgreementActivity.start(activity, intent,
                SignUpMetrics.SignUpFlow.EMAIL);
    }

    @Override
    public void credentialsSuccessful() {
        // Skipped once user creation was requested, so that path is not counted as a login.
        if (!needCreateUser) {
            trackUserLogin();

            signUpMetrics.onUserLoggedIn(signUpFlow);
        }
    }

    @Override
    public void credentialsReceived(String providerType) {
        // Only Facebook credentials turn the loading indicator on here.
        if ("facebook".equals(providerType)) {
            view.updateLoading(true);
        }
    }

    private void trackUserLogin() {
        // Dequeuing consumes the queued sign-up event. A login event is sent only when that event
        // and a current provider both exist, copying the event's context property and adding the
        // provider name.
        TrackerEvent trackerEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
        Provider currentProvider = interactor.getCurrentProvider();
        if (trackerEvent != null && currentProvider != null) {
            String loginContext = trackerEvent.getProperty("context");
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                    .setEvent("GuideUserLogin")
                    .addProperty("service_provider", currentProvider.getProvider())
                    .addProperty("context", loginContext)
                    .build());
        }
    }
}
