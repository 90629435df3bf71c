/*
 * Completes the sign-in of a user who must replace a temporary password. onCreate reads the
 * sign-in data, the login text and the sign-up flow from the intent and finishes without sign-in
 * data. submit checks the two fields locally, then posts the password authorised with the
 * sign-in's jwt. On success onPasswordChanged clears the change flag, completes the sign-in
 * through AppStateUtil, logs the metric and returns RESULT_OK. setLoading and showError switch the
 * form around the request.
 */
package com.sydato.android.attendance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.KeyboardUtil;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.rest.rest.RetrofitProvider;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * An invited user whose account was made for them signs in with a temporary password and must
 * choose their own before going on. The sign-in is completed only once the new password is saved;
 * closing this screen leaves the user signed out. The result is RESULT_OK after the change.
 */
public class InviteChangePasswordActivity extends GuidebookActivity {

    private static final String KEY_SIGN_IN_DATA = "signInData";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_SIGN_UP_FLOW = "signUpFlow";
    /**
     * Only the length is checked locally, counted in chars: "abc12" (5) is refused and "abc123"
     * (6) passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * Sets the signed-in user's password, authorised with the token from the sign-in.
     */
    interface ChangePasswordApi {
        /**
         * A form-encoded request with the single field password; the jwt is sent unchanged as the
         * Authorization header value.
         */
        @FormUrlEncoded
        @POST("/ua/v1/password/")
        Call<ResponseBody> changePassword(@Header("Authorization") String jwt, @Field("password") String password);
    }

    /**
     * Held only in memory; nothing is stored until the password change succeeds.
     */
    private UserSignInResponse.Data signInData;
    private SignUpMetrics.SignUpFlow signUpFlow;

    private EditText newPassword;
    private EditText confirmPassword;
    private TextView errorText;
    private View submitButton;
    private ProgressBar progressBar;

    /**
     * @param login the email or the provider the user signed in with, shown to remind them of the
     *              account they are setting the password of
     */
    public static Intent createIntent(Activity activity, UserSignInResponse.Data data, String login, SignUpMetrics.SignUpFlow signUpFlow) {
        Intent intent = new Intent(activity, InviteChangePasswordActivity.class);
        intent.putExtra(KEY_SIGN_IN_DATA, data);
        intent.putExtra(KEY_LOGIN, login);
        // The flow travels as its property string and is turned back by fromProperty in onCreate.
        // A null signUpFlow would fail here on getProperty.
        intent.putExtra(KEY_SIGN_UP_FLOW, signUpFlow.getProperty());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_change_password);

        signInData = getIntent().getParcelableExtra(KEY_SIGN_IN_DATA);
        String flow = getIntent().getStringExtra(KEY_SIGN_UP_FLOW);
        signUpFlow = SignUpMetrics.SignUpFlow.fromProperty(flow != null ? flow : "");
        if (signInData == null) {
            finish();
            return;
        }

        // When no login is given, the message is filled with an empty string instead.
        String login = getIntent().getStringExtra(KEY_LOGIN);
        ((TextView) findViewById(R.id.changePasswordMessage)).setText(
                getString(R.string.INVITE_CHANGE_PASSWORD_MESSAGE, login != null ? login : ""));

        newPassword = findViewById(R.id.changePasswordNew);
        confirmPassword = findViewById(R.id.changePasswordConfirm);
        errorText = findViewById(R.id.changePasswordError);
        progressBar = findViewById(R.id.changePasswordProgress);
        submitButton = findViewById(R.id.changePasswordSubmit);

        submitButton.setOnClickListener(v -> submit());
        // Cancelling never reaches AppStateUtil, so the user stays signed out.
        findViewById(R.id.changePasswordClose).setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
    }

    private void submit() {
        String password = newPassword.getText().toString();
        String confirmation = confirmPassword.getText().toString();

        // The length is checked before the match, so a short pair that also differs reports the
        // length rule.
        if (password.length() < MIN_PASSWORD_LENGTH) {
            showError(getString(R.string.PASSWORD_REQUIREMENTS_TEXT));
            return;
        }
        if (!password.equals(confirmation)) {
            showError(getString(R.string.PASSWORDS_DO_NOT_MATCH));
            return;
        }

        // Submit is disabled while the request runs, so a second tap cannot send another one.
        KeyboardUtil.hideKeyboard(this, confirmPassword);
        setLoading(true);

        RetrofitProvider.newBuilderApi(ChangePasswordApi.class)
                .changePassword(signInData.getJwt(), password)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A response that arrives after the screen started closing is dropped.
                        if (isFinishing()) {
                            return;
                        }
                        // Any non-2xx status gets the generic error, and the form is enabled again
                        // for another try.
                        if (response.isSuccessful()) {
                            onPasswordChanged();
                        } else {
                            setLoading(false);
                            showError(getString(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (!isFinishing()) {
                            setLoading(false);
                            showError(getString(R.string.ERROR_CHECK_CONNECTION));
                        }
                    }
                });
    }

    private void onPasswordChanged() {
        // The flag is cleared before the data goes to AppStateUtil, so the completed sign-in is
        // recorded as no longer needing a change.
        signInData.setPasswordChangeNeeded(false);
        AppStateUtil.onUserSignedIn(signInData, this);
        new SignUpMetrics().onUserLoggedIn(signUpFlow);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The error is hidden only when loading starts; when loading ends it stays hidden until
     * showError shows a new one.
     */
    private void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        submitButton.setEnabled(!loading);
        if (loading) {
            errorText.setVisibility(View.GONE);
        }
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }
}
