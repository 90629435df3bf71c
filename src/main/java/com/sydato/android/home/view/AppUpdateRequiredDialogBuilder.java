/*
 * Builds an update-required alert once in the constructor; show() only displays it. Both buttons
 * dismiss the dialog and notify the optional listener. Only the update button then tries to open
 * the app's store page.
 */
package com.sydato.android.home.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

public class AppUpdateRequiredDialogBuilder {

    public interface Listener {
        void onDismiss();
    }

    private AlertDialog dialog;

    public AppUpdateRequiredDialogBuilder(Context context) {
        this(context, null);
    }

    /**
     * The listener may be null, which is what the one-argument constructor passes; every use is
     * guarded.
     */
    public AppUpdateRequiredDialogBuilder(final Context context, @Nullable final Listener listener) {

        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.UPDATE_REQUIRED)
                .setMessage(context.getString(R.string.NEED_UPDATE, context.getString(R.string.application_name)))
                .setPositiveButton(R.string.UPDATE, (dialog, which) -> {
                    dialog.dismiss();

                    // The listener is notified before the store is opened, so it runs even if the
                    // launch fails.
                    if (listener != null) {
                        listener.onDismiss();
                    }

                    try {
                        // open Google Play store to allow the user to update
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A market: URI built from this app's package name opens its listing in
                        // whichever store app handles that scheme.
                        intent.setData(Uri.parse("market://details" + "?id=" + context.getPackageName()));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        // With no activity able to handle the URI, the user gets a toast instead
                        // of a crash.
                        Toast.makeText(context, R.string.UNKNOWN_ERROR, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> {
                    dialog.dismiss();

                    if (listener != null) {
                        listener.onDismiss();
                    }
                })
                .create();
    }

    /**
     * Shows the dialog built in the constructor. Every call reuses that same instance.
     */
    public void show() {
        dialog.show();
    }
}
