/*
 * Builds the login-required AlertDialog once in the constructor, and show displays it. Both
 * buttons dismiss the dialog, and the positive one also starts SignUpForkActivity. Every way out,
 * including back or a tap outside, therefore ends in the dismiss listener.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.registration.SignUpForkActivity;

/**
 * Tells the user that a guide can only be opened by signed-in users, and offers to sign in. The
 * listener hears once that the dialog closed, whichever way it closed.
 */
public class LoginRequiredDialogBuilder {

    private final AlertDialog dialog;
    /**
     * Once set, later dismissals, for example after a second show, no longer reach the listener.
     * With a null listener the flag is never set.
     */
    private boolean closed = false;

    public LoginRequiredDialogBuilder(Context context, @Nullable Listener listener) {
        this.dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.LOGIN_REQUIRED)
                .setMessage(R.string.GUIDE_LOGIN_REQUIRED_DIALOG_MESSAGE)
                .setPositiveButton(R.string.LOG_IN, (dialog, which) -> {
                    // Dismissing first means the listener hears of the close before the sign-up
                    // screen is started.
                    dialog.dismiss();
                    SignUpForkActivity.start(context);
                })
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> {
                    if (!closed && listener != null) {
                        closed = true;
                        listener.onDialogClosed();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface Listener {
        void onDialogClosed();
    }
}
