/*
 * Hosts the email sign-up pager and provides static ways to start it. One start variant hands
 * prefilled CreateUserData to the pager as a sticky EventBus event. finish() removes that event so
 * it does not carry over into a later sign-up. Back is first offered to the pager, and closes the
 * activity only when the pager does not handle it.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.module_common.ObservableActivity;

import de.greenrobot.event.EventBus;

public class SignUpActivity extends ObservableActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, SignUpActivity.class);
        // With FLAG_ACTIVITY_FORWARD_RESULT, this activity's result goes to whoever started the
        // calling activity for a result.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    public static void start(Context context, CreateUserData data) {
        Intent intent = new Intent(context, SignUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // Posted before startActivity so that the sticky data is already present when the
        // container view attaches.
        EventBus.getDefault().postSticky(data);
        context.startActivity(intent);
    }

    public static void start(Context context, String signUpFlow) {
        // Tracks the flow name before delegating to the plain start.
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
                .setEvent("GuideUserSignup")
                .addProperty("context", signUpFlow)
                .build());
        start(context);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SignUpActivity.class);
        // Uses no forward flag, so the result comes back to this activity under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    private SignUpContainerView view;

    @Override
    public void onBackPressed() {
        // A false return means the pager did not handle back, so the default behaviour closes the
        // activity.
        if (!view.back()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        EventBus.getDefault().removeStickyEvent(CreateUserDataImpl.class);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        view = (SignUpContainerView) findViewById(R.id.container);
        view.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The container writes its current page and each page's state into the same bundle.
        view.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
