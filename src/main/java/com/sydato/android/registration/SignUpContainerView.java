/*
 * Runs the email sign-up as three pager pages: the sign-up form, the terms agreement and the
 * create-user form, each inflated once and then cached. Page changes come from EventBus events
 * posted by CredentialsPresenter and from the terms view's agree and close callbacks. The view
 * registers with the bus on attach and unregisters on detach. On attach it also moves past the
 * first page when a sticky CreateUserDataImpl with credentials is waiting.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.view.TriViewPager;

import de.greenrobot.event.EventBus;

public class SignUpContainerView extends TriViewPager implements TermsAgreementView.Listener {
    private static final String KEY_CURRENT_PAGE = "signUpCurrentPage";

    private SignUpView signUpView;
    private TermsAgreementView termsAgreementView;
    private CreateUserView createUserView;

    /**
     * Moves forward and resets the terms page each time it is reached this way.
     */
    public void onEventMainThread(CredentialsPresenter.NeedCreateUserEvent event) {
        next();
        termsAgreementView.reset();
    }

    public void onEventMainThread(CredentialsPresenter.BackEvent event) {
        back();
    }

    public SignUpContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(2);
    }

    public void onCreate(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the flow-started event is tracked only then and
        // not on restore.
        if (savedInstanceState == null) {
            fireFlowStartedEvent();
        } else {
            if (savedInstanceState.containsKey(KEY_CURRENT_PAGE)) {
                setCurrentItem(savedInstanceState.getInt(KEY_CURRENT_PAGE), false);
            }

            // The make methods return the cached view or inflate it, so each page exists before it
            // restores its own state.
            makeViewA(getContext()).onCreate(savedInstanceState);
            makeViewB(getContext()).onCreate(savedInstanceState);
            makeViewC(getContext()).onCreate(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_PAGE, getCurrentItem());

        // Pages that were never created are skipped, so only existing views write into the bundle.
        if (createUserView != null) {
            createUserView.onSaveInstanceState(outState);
        }

        if (termsAgreementView != null) {
            termsAgreementView.onSaveInstanceState(outState);
        }

        if (signUpView != null) {
            signUpView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        showCompleteProfileIfNeeded();
    }

    private void showCompleteProfileIfNeeded() {
        CreateUserData createUserData = EventBus.getDefault().getStickyEvent(CreateUserDataImpl.class);
        // Sticky data without credentials is discarded. Data with credentials moves the pager one
        // page on, but only while it is still on page 0.
        if (createUserData != null && createUserData.getCredentials() == null) {
            EventBus.getDefault().removeStickyEvent(CreateUserDataImpl.class);
        } else if (createUserData != null && getCurrentItem() == 0) {
            next();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected SignUpView makeViewA(Context context) {
        // Inflated on first request and reused afterwards; the three make methods follow the same
        // pattern.
        if (signUpView == null) {
            signUpView = (SignUpView) inflate(context, R.layout.view_signup);
            signUpView.setSignUpFlow(SignUpMetrics.SignUpFlow.EMAIL);
        }

        return signUpView;
    }

    @Override
    protected TermsAgreementView makeViewB(Context context) {
        if (termsAgreementView == null) {
            termsAgreementView = (TermsAgreementView) inflate(context, R.layout.view_terms_agreement);
            termsAgreementView.setOnAgreementListener(this);
            termsAgreementView.signUpFlow = SignUpMetrics.SignUpFlow.EMAIL;
        }

        return termsAgreementView;
    }

    @Override
    protected CreateUserView makeViewC(Context context) {
        if (createUserView == null) {
            createUserView = (CreateUserView) inflate(context, R.layout.view_create_user);
            createUserView.setSignUpFlow(SignUpMetrics.SignUpFlow.EMAIL);
        }

        return createUserView;
    }

    private void fireFlowStartedEvent() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("AccountSetupFlowInitiated")
                .addProperty("setup_method", "email")
                .build());
    }

    private View inflate(Context context, int resId) {
        // Passing this view as parent applies its layout params, and attachToRoot false leaves the
        // actual adding to the pager.
        return LayoutInflater.from(context).inflate(resId, this, false);
    }

    @Override
    public void onAgreeClicked() {
        // Agreeing moves on from the terms page; closing it goes back.
        next();
    }

    @Override
    public void onCloseClicked() {
        back();
    }
}
