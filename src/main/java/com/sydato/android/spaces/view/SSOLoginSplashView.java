/*
 * A splash screen for entering a space that needs single sign-on. The constructor casts its
 * context to SSOLoginSplashActivity, so it can only live in that activity. Child views are found
 * in onFinishInflate, so setLaunchSpace and the other setters work only after inflation. The host
 * shows the progress bar until it calls onSpaceDetailsFetched, which reveals the content, or
 * onSpaceDetailsError, which shows a dialog that ends the activity. The login button signs out any
 * current user, then sends the SSO login intent built from the launch space's SSO url through the
 * terms-agreement screen. The close button cancels.
 */
package com.sydato.android.spaces.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.sydato.android.R;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.spaces.authentication.SSOLoginSplashHeader;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.Build;
import com.sydato.persistence.Space;
import com.sydato.ui.component.Callout;

public class SSOLoginSplashView extends RelativeLayout {

    private Space launchSpace;

    private SSOLoginSplashHeader header;
    private RelativeLayout container;
    private TextView mainMessage;
    private ProgressBar progressBar;
    private AppCompatButton ssoLoginButton;
    private Callout logoutCallout;
    private ImageView closeButton;
    private SSOLoginSplashActivity activity;

    public SSOLoginSplashView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Inflating this view under any other context throws ClassCastException.
        activity = (SSOLoginSplashActivity) context;
    }

    public void setLaunchSpace(final Space launchSpace) {
        this.launchSpace = launchSpace;
        // The header must already be bound, so this must not be called before onFinishInflate.
        this.header.setSpace(launchSpace);
    }

    public void setMainMessage(String message) {
        this.mainMessage.setText(message);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindView();
    }

    private void bindView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        container = (RelativeLayout) findViewById(R.id.container);

        header = (SSOLoginSplashHeader) findViewById(R.id.header);

        mainMessage = (TextView) findViewById(R.id.mainMessage);

        closeButton = (ImageView) findViewById(R.id.closeButton);
        // Lambdas are attached here, once, when the children are bound.
        closeButton.setOnClickListener((v) -> cancelLogin());

        logoutCallout = (Callout) findViewById(R.id.logoutCallout);

        ssoLoginButton = (AppCompatButton) findViewById(R.id.ssoLoginButton);
        ssoLoginButton.setOnClickListener((v) -> launchSsoLoginActivity());
    }

    public void onSpaceDetailsFetched() {
        container.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void onSpaceDetailsError() {
        progressBar.setVisibility(GONE);
        // The progress bar is hidden but the container stays as it was, so only the dialog remains
        // to act on.
        showErrorDialog(getContext());
    }

    public void setLogOutWarningVisibility(final int visibility) {
        logoutCallout.setVisibility(visibility);
    }

    private void launchSsoLoginActivity() {

        // Signing out first means the SSO flow starts with no user session left over from another
        // space.
        if (SessionState.getInstance().isUserLoggedIn()) {
            //If the user was already logged in we log out first.
            AppStateUtil.onUserSignedOut(activity);
        }

        // launchSpace must have been set through setLaunchSpace; its SSO url decides where the
        // login flow goes.
        Intent ssoLoginIntent = SSOLoginActivity.makeIntent(activity, launchSpace.getSsoUrl());
        // The SSO intent is handed to the terms-agreement screen rather than started directly, and
        // the result comes back to the host activity under request code 11.
        TermsAgreementActivity.startForResult(activity, ssoLoginIntent, 11, SignUpMetrics.SignUpFlow.IGNORE);
    }

    private void showErrorDialog(final Context context) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // With no space details there is nothing to log into, so OK closes the whole
                    // splash activity.
                    dialog.dismiss();

                    ((SSOLoginSplashActivity) context).finish();
                })
                .show();
    }

    //Outside the normal build the whole task is closed instead of returning a result
    public void cancelLogin() {
        // In the normal build, only this screen closes, and the activity that started it receives
        // RESULT_CANCELED.
        if (Build.isNormal(activity)) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else {
            activity.finishAffinity();
        }
    }
}
