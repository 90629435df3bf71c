/*
 * Builds and shows an AlertDialog explaining a permission request. It has a Cancel button and one
 * positive action chosen by canRetry: Retry calls the RetryListener, and Settings calls the
 * SettingsListener. Only the listener for the chosen action is ever called, and either one may be
 * null.
 */
package com.sydato.android.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Explains why a permission is needed. When the system can still ask, the dialog offers to ask
 * again; when the user has declined for good, it offers the app's settings screen instead.
 */
public class PermissionRationaleDialogBuilder {

    public interface SettingsListener {
        void onSettingsSelected();
    }

    public interface RetryListener {
        void onRetryPressed();
    }

    /**
     * Held so show() can be called after construction; all the fields are fixed at construction.
     */
    private final Activity activity;
    private final String rationale;
    private final boolean canRetry;
    private final SettingsListener settingsListener;
    private final RetryListener retryListener;

    public PermissionRationaleDialogBuilder(Activity activity, String rationale, boolean canRetry,
                                            SettingsListener settingsListener, RetryListener retryListener) {
        this.activity = activity;
        this.rationale = rationale;
        this.canRetry = canRetry;
        this.settingsListener = settingsListener;
        this.retryListener = retryListener;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setNegativeButton(R.string.CANCEL, null);

        // canRetry picks which of the two listeners the positive button reaches; the other one is
        // never used.
        if (canRetry) {
            builder.setPositiveButton(R.string.RETRY, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Null listeners are allowed; the button then only closes the dialog.
                    if (retryListener != null) {
                        retryListener.onRetryPressed();
                    }
                }
            });
        } else {
            builder.setPositiveButton(R.string.SETTINGS, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (settingsListener != null) {
                        settingsListener.onSettingsSelected();
                    }
                }
            });
        }
        // AlertDialog.Builder.show() creates and shows the dialog and returns it, so the caller
        // can dismiss it later.
        return builder.show();
    }
}
