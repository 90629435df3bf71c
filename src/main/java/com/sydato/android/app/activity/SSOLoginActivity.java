package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.onboarding.ProviderAuthenticator;
import com.sydato.android.auth.NonGatedSsoProvider;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.CompleteCreateUserActivity;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.view.Provider;
import com.sydato.module_common.GuidebookActivity;

/**
 * Signs in through a space's single sign-on page (the "ssoUrl" extra). The page is opened in the
 * browser, which comes back to the app with an authorization code; the code is sent to the
 * account API as "sso" credentials. A code that no account is linked to yet goes on to the
 * account completion screen. Finishes with RESULT_OK once a user is signed in, and with
 * RESULT_CANCELED when the user gives up.
 */
public class SSOLoginActivity extends GuidebookActivity implements ProviderAuthenticator.Listener {

    private static final String KEY_SSO_URL = "ssoUrl";
    private static final int REQUEST_CODE_CREATE_USER = 12;

    private View progress;
    private TextView message;
    private View retryButton;
    private ProviderAuthenticator authenticator;

    public static Intent makeIntent(Context context, String ssoUrl) {
        Intent intent = new Intent(context, SSOLoginActivity.class);
        intent.putExtra(KEY_SSO_URL, ssoUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login);
        setResult(Activity.RESULT_CANCELED);

        progress = findViewById(R.id.ssoLoginProgress);
        message = findViewById(R.id.ssoLoginMessage);
        retryButton = findViewById(R.id.ssoLoginRetry);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
        findViewById(R.id.ssoLoginCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final String ssoUrl = getIntent().getStringExtra(KEY_SSO_URL);
        if (TextUtils.isEmpty(ssoUrl)) {
            showError(getString(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN));
            retryButton.setVisibility(View.GONE);
            return;
        }

        // The space's SSO page is the one given here, as the space may not be the current one yet.
        Provider provider = new NonGatedSsoProvider(this) {
            @Override
            protected String getSignInPage() {
                return ssoUrl;
            }
        };
        authenticator = new ProviderAuthenticator(this, provider);
        authenticator.setAuthListener(this);

        if (savedInstanceState == null) {
            startLogin();
        } else {
            showWaiting();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sign-in finished while this screen was away (for example recreated meanwhile).
        if (SessionState.getInstance().isUserLoggedIn()) {
            onLoggedIn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CREATE_USER) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (resultCode == Activity.RESULT_OK && SessionState.getInstance().isUserLoggedIn()) {
            onLoggedIn();
        } else {
            showError(null);
        }
    }

    private void startLogin() {
        showWaiting();
        authenticator.startAuthentication();
    }

    private void onLoggedIn() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The page stays reachable while waiting, in case the browser was left without signing in.
     */
    private void showWaiting() {
        progress.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        message.setText(R.string.SSO_LOGIN_IN_BROWSER);
    }

    private void showError(String error) {
        progress.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        message.setText(TextUtils.isEmpty(error) ? getString(R.string.SSO_LOGIN_FAILED) : error);
    }

    @Override
    public void onSuccess(Provider provider) {
        onLoggedIn();
    }

    @Override
    public void onFailure() {
        // The message was already shown by onError.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onNeedCreateUser(CreateUserData createUser) {
        CompleteCreateUserActivity.startForResult(this, REQUEST_CODE_CREATE_USER, createUser,
                SignUpMetrics.SignUpFlow.SOCIAL_MEDIA);
    }

    @Override
    public void onLoading(boolean isLoading) {
        progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNeedPasswordChange(UserSignInResponse.Data user, String provider) {
        // A single sign-on account has no password of its own to change.
        showError(null);
    }

    @Override
    public void onCredentialsReceived(Provider providerInstance) {
        progress.setVisibility(View.VISIBLE);
        message.setText(R.string.SSO_LOGIN_SIGNING_IN);
    }

    @Override
    public void onError(ErrorResponse error) {
        showError(error != null ? error.getMessage() : null);
    }
}
