/*
 * Hosts the sign-in screen and connects its email and password form and its social provider
 * buttons to a LoginPresenter. It also relays the host activity's lifecycle events to that
 * presenter, through an observer registered on the ObservableActivity. The constructor registers
 * the observer. onFinishInflate binds the child views and may hide the provider row.
 * onAttachedToWindow makes this view the provider container's listener, so providers exist before
 * any button click is handled. The presenter calls back into updateLoading, showError and
 * closeView to drive the UI and to end the activity with a result.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.GuidebookProviderView;
import com.sydato.android.view.Provider;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

/**
 * A modular screen for onboarding providers
 */
public class LoginView extends FrameLayout implements LoginProviderViewListener, GuidebookProviderView.GBPVListener,
        AppThemeThemeable {
    /**
     * Forwards post-create, back and activity-result events from the host activity to the
     * presenter. It is registered in the constructor and removed again in onDetachedFromWindow.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            presenter.onCreate(savedInstanceState);
        }

        @Override
        public boolean onBackPressed() {
            // Sets RESULT_CANCELED and finishes the activity before the delegate's default back
            // handling runs.
            closeView(Activity.RESULT_CANCELED);
            return super.onBackPressed();
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            presenter.handleResult(requestCode, resultCode, data);
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    private ObservableActivity activity;
    private LoginPresenter presenter;
    private ProviderContainerView providerContainer;
    private GuidebookProviderView guidebookProviderView;
    private GuidebookProvider guidebookProvider;
    private View content;
    private View loading;
    private View forgotPasswordText;
    private View moreOptionsHeaderContainer;
    private Snackbar currentSnackbar;
    private String loginContext;

    /**
     * The context must be an ObservableActivity; any other context fails the cast below with a
     * ClassCastException.
     */
    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout preview has no ObservableActivity, so setup stops here and the presenter and
        // activity stay null.
        if (isInEditMode()) {
            return;
        }

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));

        this.activity = (ObservableActivity) context;
        this.presenter = new LoginPresenter(this);
        this.activity.activityObservable.register(activityObserver);
    }

    public void updateLoading(boolean loading) {
        // Content stays visible in both branches; only the overlay is toggled, so the form remains
        // underneath the loading overlay.
        if (loading) {
            content.setVisibility(VISIBLE);
            this.loading.setVisibility(VISIBLE);
        } else {
            content.setVisibility(VISIBLE);
            this.loading.setVisibility(GONE);
        }
    }

    public void closeView(int result) {
        updateLoading(false);

        // Hands the launching intent back unchanged as the result data.
        activity.setResult(result, activity.getIntent());
        activity.finish();
    }

    public void setGBListener(GuidebookProviderView.GBPVListener listener) {
       guidebookProviderView.setListener(listener);
    }

    @Override
    public void onProviderActionClick(String email, String password) {
        // Shows the overlay before sign-in starts; showError and closeView both hide it again.
        updateLoading(true);
        presenter.onSelectSignIn(guidebookProvider, email, password);
    }

    @Override
    public void onClick(Provider provider) {
        presenter.onSelectProvider(provider);
    }

    public void showError(String message) {
        updateLoading(false);

        // Dismisses the previous snackbar first so that successive errors replace each other
        // instead of queueing.
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        currentSnackbar = Snackbar.make(content, message, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    public void showError(@StringRes int resId) {
        showError(getContext().getResources().getString(resId));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();

        // SSO and custom-auth clients get neither the social provider buttons nor their header.
        if (AccountUtil.isNonGatedSSOClient() || AccountUtil.isCustomAuthClient()) {
            providerContainer.setVisibility(GONE);
            moreOptionsHeaderContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on attach, after onFinishInflate has bound providerContainer, so the container is
        // not null here.
        setupProviders();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so the activity stops sending callbacks to a view that has left the window.
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    private void bindView() {
        providerContainer = (ProviderContainerView) findViewById(R.id.provider_container);
        // Wraps the R.id.container layout; the email and password come from this object, not from
        // a field of this view.
        guidebookProviderView = new GuidebookProviderView(getContext(), (ViewGroup) findViewById(R.id.container));
        content = findViewById(com.sydato.ui.R.id.content);
        loading =  findViewById(R.id.loading_overlay_login);

        forgotPasswordText = findViewById(R.id.forgot_password);
        moreOptionsHeaderContainer = findViewById(R.id.moreOptionsHeaderContainer);
        forgotPasswordText.setOnClickListener(forgotPasswordListener);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView(Activity.RESULT_CANCELED);
            }
        });

        // Makes this view the form's listener, so the form's action reaches onProviderActionClick.
        setGBListener(this);
    }

    private void setupProviders() {
        providerContainer.setListener(this);
        // A new GuidebookProvider is created on every attach and is passed to the presenter on
        // each sign-in.
        this.guidebookProvider = new GuidebookProvider();
    }

    private String getEmail() {
        return guidebookProviderView.getEmail();
    }

    public void setLoginContext(String loginContext) {
        this.loginContext = loginContext;
    }

    public String getLoginContext() {
        return loginContext;
    }

    /**
     * Sends whatever email is currently in the form, so the reset can start from the address the
     * user has already typed.
     */
    private OnClickListener forgotPasswordListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onSelectForgotPassword(getEmail());
        }
    };

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }
}
