/*
 * Shows the choice between signing in and signing up, and closes once a child flow it launched
 * reports back. Callers can attach a login context string, which getLoginContext reads back. They
 * can also attach a pending intent, which is started after a successful result. onActivityResult
 * turns the children's results into this activity's own result.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.module_common.ObservableActivity;

public class SignUpForkActivity extends ObservableActivity {
    private static final String KEY_PENDING_INTENT = "pendingIntent";
    private static final String KEY_LOGIN_CONTEXT = "loginContext";

    /**
     * Request codes whose results onActivityResult acts on, together with the literal 20.
     */
    public static final int LOGIN_REQUEST = 10;
    public static final int SIGNUP_REQUEST = 647;

    public static Intent getIntent(Context context) {
        return new Intent(context, SignUpForkActivity.class);
    }

    public static Intent getIntent(Context context, Intent pendingIntent) {
        Intent intent = getIntent(context);
        intent.putExtra(KEY_PENDING_INTENT, pendingIntent);
        return intent;
    }

    public static void start(Context context) {
        Intent intent = getIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // startActivityFromFragment sends the result to the fragment's onActivityResult. If
            // the fragment has no activity, nothing is started.
            activity.startActivityFromFragment(fragment, getIntent(activity), requestCode);
        }
    }

    public static void startForResult(Activity activity, int requestCode, String loginContext) {
        Intent intent = getIntent(activity);
        intent.putExtra(KEY_LOGIN_CONTEXT, loginContext);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode, String loginContext) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = getIntent(activity);
            intent.putExtra(KEY_LOGIN_CONTEXT, loginContext);
            activity.startActivityFromFragment(fragment, intent, requestCode);
        }
    }

    @Nullable
    private Intent pendingIntent;

    public String getLoginContext() {
        // Returns null when the caller supplied no login context.
        if (getIntent().hasExtra(KEY_LOGIN_CONTEXT)) {
            return getIntent().getStringExtra(KEY_LOGIN_CONTEXT);
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_signup_fork);

        // Keeps the soft keyboard hidden on this choice screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (getIntent().hasExtra(KEY_PENDING_INTENT)) {
            // The intent stays null if no pending intent was passed.
            pendingIntent = getIntent().getParcelableExtra(KEY_PENDING_INTENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for LOGIN_REQUEST, SIGNUP_REQUEST or 20 are acted on. A result code of 648
        // closes with RESULT_CANCELED, and RESULT_OK closes with RESULT_OK and then starts the
        // pending intent. Any other code, for example a plain RESULT_CANCELED from sign-up, leaves
        // this screen open.
        if (requestCode == LOGIN_REQUEST || requestCode == SIGNUP_REQUEST || requestCode == 20) {
            if (resultCode == 648) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();

                // Called after finish(); finish only schedules the close, so this activity can
                // still start the next screen.
                startPendingIntent();
            }
        }
    }

    void startPendingIntent() {
        if (pendingIntent != null) {
            startActivity(pendingIntent);
        }
    }
}
