package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.app.fragment.ResetPasswordFragment;
import com.sydato.module_common.GuidebookActivity;

/**
 * Hosts ResetPasswordFragment. It finishes with RESULT_OK once a reset email has been asked for,
 * and with RESULT_CANCELED when the user leaves without asking.
 */
public class ResetPasswordActivity extends GuidebookActivity {
    private static final String KEY_EMAIL = "email";
    private static final String FRAGMENT_TAG = "resetPassword";

    /**
     * The email pre-fills the form; the extra is always set, as the fragment reads the extras.
     */
    public static void startForResult(Activity activity, String email, int requestCode) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra(KEY_EMAIL, email);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment closes this screen itself: after the reset is confirmed (a success), or
        // from its back button (a cancel, which sets its own result).
        setResult(RESULT_OK);

        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ResetPasswordFragment(), FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
