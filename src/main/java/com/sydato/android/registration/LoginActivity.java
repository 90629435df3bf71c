/*
 * Hosts the login screen. The static helpers build one launch intent, adding the login-context
 * extra when one is given. onCreate inflates the layout and hands that extra to the LoginView
 * inside it. onActivityResult turns the outcome of a child password-change flow into this
 * activity's own result.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.module_common.ObservableActivity;

/**
 * Log in to an existing account with email and password or a social provider. It finishes with
 * RESULT_OK once the user is signed in, and with RESULT_CANCELED when left.
 */
public class LoginActivity extends ObservableActivity {
    private static final String KEY_LOGIN_CONTEXT = "loginContext";

    /**
     * Request code of the terms agreement and password change that a sign-in may ask for.
     */
    private static final int PASSWORD_CHANGE_REQUEST = 19;

    /**
     * Every start helper builds its intent here, so all of them get the new-task flag when the
     * context is not an activity.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Started from outside an activity (e.g. after a session expired), it needs its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Context context) {
        context.startActivity(getIntent(context));
    }

    /**
     * The login context names the place the login was started from, for the login metrics.
     */
    public static void start(Context context, String loginContext) {
        Intent intent = getIntent(context);
        intent.putExtra(KEY_LOGIN_CONTEXT, loginContext);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    public static void startForResult(Activity activity, int requestCode, String loginContext) {
        Intent intent = getIntent(activity);
        intent.putExtra(KEY_LOGIN_CONTEXT, loginContext);
        activity.startActivityForResult(intent, requestCode);
    }

    private LoginView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        view = (LoginView) findViewById(R.id.loginView);
        // getStringExtra returns null when the activity was started without a login context.
        view.setLoginContext(getIntent().getStringExtra(KEY_LOGIN_CONTEXT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A completed password change has signed the user in; 648 from the child flow cancels
        // this screen along with it.
        if (requestCode == PASSWORD_CHANGE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The launching intent is passed back as the result data, so the caller receives
                // its own extras again, the login context among them.
                setResult(RESULT_OK, getIntent());
                finish();
            } else if (resultCode == 648) {
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        }
    }
}
