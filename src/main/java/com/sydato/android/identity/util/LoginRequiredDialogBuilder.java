/*
 * Builds a dialog in the constructor that tells the user a login is required, and shows it on
 * request. The login button opens the sign-up screen, and an optional Listener hears about every
 * way the dialog closes.
 */
package com.sydato.android.identity.util;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.registration.SignUpForkActivity;

public class LoginRequiredDialogBuilder {

    /**
     * Built eagerly in the constructor, so show can be called at any time afterwards.
     */
    private AlertDialog dialog;

    public LoginRequiredDialogBuilder(Context context) {
        this(context, null);
    }

    public LoginRequiredDialogBuilder(Context context, @Nullable Listener listener) {
        this.dialog = new AlertDialog.Builder(context)
            .setTitle(R.string.LOGIN_REQUIRED)
            .setMessage(R.string.IDENTITY_BADGE_LOGIN_REQUIRED_DIALOG_MESSAGE)
            .setPositiveButton(R.string.LOG_IN, (dialog, which) -> {
                dialog.dismiss();
                // The sign-up screen starts after the dismiss, using the context that was passed
                // to the constructor.
                SignUpForkActivity.start(context);

                if (listener != null) {
                    listener.onDialogClosed();
                }
            })
            .setNegativeButton(R.string.CANCEL, (dialog, which) -> {
                dialog.dismiss();

                if (listener != null) {
                    listener.onDialogClosed();
                }
            })
            .setOnDismissListener(dialog -> {
                // This covers closings that use neither button, such as cancelling with the back
                // key.
                if (listener != null) {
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
