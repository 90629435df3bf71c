/*
 * Custom container for the preview sign-in screen. After inflation it binds the loading overlay,
 * the back and dismiss buttons, and a GuidebookProviderView whose callbacks land in this class and
 * go on to the presenter. init supplies the presenter, guide id and launch URI, and subscribes to
 * the host activity's events so that back presses and child results reach this view; the
 * subscription is dropped on detach. The presenter calls back into updateLoading, showError and
 * closeView, and reads getLaunchString to choose what to open.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.view.GuidebookProviderView;
import com.sydato.android.view.Provider;
import com.sydato.module_common.ActivityDelegate;

public class LoginForPreviewView extends LinearLayout
        implements LoginProviderViewListener, GuidebookProviderView.GBPVListener {

    /**
     * Set in init by casting the context, so this view works only inside LoginForPreviewActivity.
     */
    private LoginForPreviewActivity activity;

    private GuidebookProviderView guidebookProviderView;
    private GuidebookProvider guidebookProvider;

    private View dismissLogin;
    private View loading;

    private LoginForPreviewPresenter presenter;

    private Snackbar currentSnackbar;
    private long guideId;
    private String launchUri;

    public LoginForPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor nothing further runs.
        if (isInEditMode()) {
            return;
        }
    }

    /**
     * Must run before any click or detach, since both use the presenter and activity set here.
     */
    public void init(LoginForPreviewPresenter presenter, long guideId, String launchUri) {
        this.guideId = guideId;
        this.launchUri = launchUri;

        this.activity = (LoginForPreviewActivity) getContext();
        this.presenter = presenter;

        activity.activityObservable.register(activityObserver);
    }

    public void updateLoading(boolean show) {
        loading.setVisibility(show ? VISIBLE : GONE);
    }

    public void closeView(int resultCode) {

        updateLoading(false);
        // The activity's own launching intent is returned unchanged as the result data.
        activity.setResult(resultCode, activity.getIntent());
        activity.finish();
    }

    public void setGBListener(GuidebookProviderView.GBPVListener listener) {
        guidebookProviderView.setListener(listener);
    }

    @Override
    public void onProviderActionClick(String email, String password) {
        // The overlay stays up until the presenter reports an error or a loading change, or closes
        // the view.
        updateLoading(true);
        // guidebookProvider is created in setupProviders on attach, so this relies on the view
        // being attached first.
        presenter.onSelectSignIn(guidebookProvider, email, password);
    }

    @Override
    public void onClick(Provider provider) {
        presenter.onSelectProvider(provider);
    }

    public void showError(String message) {
        updateLoading(false);
        // Dismissing the previous snackbar keeps at most one error on screen.
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        currentSnackbar = Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    public void showError(@StringRes int messageId) {
        showError(getContext().getResources().getString(messageId));
    }

    @Override
    protected void onFinishInflate() {
        // bindView runs here because the child views exist only once inflation has finished.
        super.onFinishInflate();

        bindView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupProviders();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Relies on init having set activity; the observer is removed before the view leaves the
        // window.
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    private void bindView() {

        guidebookProviderView = new GuidebookProviderView(getContext(), (ViewGroup) findViewById(R.id.container));

        loading = findViewById(R.id.loading_overlay_login);

        dismissLogin = findViewById(R.id.dismiss_login);
        // The dismiss button is optional in the layout, but the back button below is looked up
        // without a check.
        if (dismissLogin != null) {
            dismissLogin.setOnClickListener(dismissLoginListener);
        }
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back and dismiss both open the guide without signing in and close the screen as
                // cancelled.
                presenter.launchGuide(Activity.RESULT_CANCELED);
            }
        });

        setGBListener(this);
    }

    private OnClickListener dismissLoginListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.launchGuide(Activity.RESULT_CANCELED);
        }
    };

    private void setupProviders() {
        guidebookProvider = new GuidebookProvider();
    }

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
        }

        @Override
        public boolean onBackPressed() {
            // Closes the screen as cancelled, then lets the default back handling run.
            closeView(Activity.RESULT_CANCELED);
            return super.onBackPressed();
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

            // Forwards every result to the presenter, which opens the guide after a successful
            // password reset (code 20).
            presenter.handleResult(requestCode, resultCode);

            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    public String getLaunchString() {
        return !TextUtils.isEmpty(launchUri) ? launchUri : "gb://guide/" + guideId;
    }

    public void finish() {
        activity.finish();
    }

    public LoginForPreviewActivity getActivity() {
        return activity;
    }

    public long getGuideId() {
        return guideId;
    }
}
