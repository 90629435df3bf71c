package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.module_common.ObservableActivity;

import de.greenrobot.event.EventBus;

/**
 * Hosts the create-user view and finishes with RESULT_CANCELED when a back event arrives from the
 * credentials presenter.
 */
public class CompleteCreateUserActivity extends ObservableActivity {

    private static String KEY_SIGN_UP_FLOW = "signUpFlow";
    private CreateUserView createUserView;

    public void onEventMainThread(CredentialsPresenter.BackEvent event){
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_create_user);

        SignUpMetrics.SignUpFlow signUpFlow =
                SignUpMetrics.SignUpFlow.fromProperty(getIntent().getStringExtra(KEY_SIGN_UP_FLOW));

        createUserView = findViewById(R.id.view_create_user_root);

        // Registration here is undone in onDestroy, so back events are handled for the whole
        // life of the activity.
        EventBus.getDefault().register(this);
        createUserView.onCreate(savedInstanceState);
        createUserView.setSignUpFlow(signUpFlow);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Relies on createUserView having been assigned in onCreate.
        createUserView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void startForResult(Activity context, int requestCode, CreateUserData data,
                                      SignUpMetrics.SignUpFlow signUpFlow) {
        Intent intent = makeIntent(context, data, signUpFlow);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The flow travels as its property string and is read back with fromProperty; the
     * CreateUserData is not put in the Intent but handed to the EventBus instead.
     */
    public static Intent makeIntent(
            Context context, CreateUserData data, SignUpMetrics.SignUpFlow signUpFlow) {

        Intent intent = new Intent(context, CompleteCreateUserActivity.class);
        intent.putExtra(KEY_SIGN_UP_FLOW, signUpFlow.getProperty());
        EventBus.getDefault().postSticky(data);
        return intent;
    }
}
