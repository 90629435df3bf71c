/*
 * Builds an AlertDialog but does not show it; the caller shows it. Each button passes the dialog
 * to the listener.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Asks whether to give up a registration for a limited session. The listener decides when to dismiss.
 */
public class UnregisterDialog {

    public interface Listener {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);
    }

    /**
     * The listener must not be null; both button handlers call it directly.
     */
    public static AlertDialog create(Context context, final Listener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.UNREGISTER_DIALOG_TITLE)
                .setMessage(R.string.UNREGISTER_DIALOG_MESSAGE)
                .setPositiveButton(R.string.UNREGISTER, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog itself is passed on, so the listener can dismiss or cancel
                        // it.
                        listener.onPositive(dialog);
                    }
                })
                .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel passes the same dialog instance the positive button would.
                        listener.onNegative(dialog);
                    }
                })
                .create();
    }
}
