/*
 * Wraps a one-button AlertDialog built in the constructor. The optional listener hears about both
 * ways the dialog can go away.
 */
package com.sydato.android.home.view;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Tells the user that too many guide previews were requested in a short time (the server answered
 * 429) and to try again later.
 */
public class PreviewRateLimitDialogBuilder {

    public interface Listener {
        void onDismiss();
    }

    /**
     * Built once; show can be called again on the same dialog.
     */
    private AlertDialog dialog;

    public PreviewRateLimitDialogBuilder(Context context) {
        // Without a listener, the dialog only closes.
        this(context, null);
    }

    public PreviewRateLimitDialogBuilder(final Context context, @Nullable final Listener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.home_preview_rate_limit_title)
                .setMessage(R.string.home_preview_rate_limit_message)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // Here dialog is the lambda's DialogInterface, which shadows the field.
                    dialog.dismiss();

                    if (listener != null) {
                        // A button press dismisses rather than cancels, so the cancel listener
                        // below does not also fire. The listener is called once on either path.
                        listener.onDismiss();
                    }
                })
                // Back or a tap outside dismisses as well, and tells the listener the same way.
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
