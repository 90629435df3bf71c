/*
 * Wraps a subclass's content layout, title and button texts in an AlertDialog whose two buttons
 * never close it on their own. onCreateDialog inflates the layout and passes it to the subclass's
 * onCreateView before building the dialog with no button handlers. Once the dialog is shown, one
 * shared click handler is put on both buttons and tells positive from negative by comparing the
 * clicked view. Closing is left to the YesNoListener, and the DismissListener is told about every
 * dismissal after the fragment's own handling has run.
 */
package com.sydato.android.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog with a title, a content layout and a positive and a negative button. Subclasses name
 * the layout and texts and bind the content in onCreateView; the buttons are reported to the
 * YesNoListener, which decides when to dismiss.
 */
public abstract class YesNoDialogFragment extends DialogFragment {

    /**
     * Receives the button taps. Neither callback closes the dialog, so an implementation that
     * wants it gone must dismiss the fragment itself.
     */
    public interface YesNoListener {
        void onPositive();

        void onNegative();
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Both listeners are held only in these fields, not in the arguments or the saved state, so a
     * fragment the system recreates starts with both null.
     */
    private YesNoListener listener;
    private DismissListener dismissListener;

    /**
     * Resource ids: the layout is inflated in onCreateDialog, and the title and button texts go
     * straight to the AlertDialog builder.
     */
    public abstract int getLayout();

    public abstract int getTitle();

    public abstract int getNegativeText();

    public abstract int getPositiveText();

    /**
     * Binds the freshly inflated content layout.
     */
    public abstract void onCreateView(View view);

    public void setListener(YesNoListener listener) {
        this.listener = listener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog provides the container through
        // setView.
        View view = LayoutInflater.from(getContext()).inflate(getLayout(), null, false);
        onCreateView(view);

        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(view)
                // The buttons' clicks are set once shown, so that they do not dismiss on their own.
                .setPositiveButton(getPositiveText(), null)
                .setNegativeButton(getNegativeText(), null)
                .create();
        // The handlers are attached in onShow because AlertDialog creates its buttons when it is
        // shown, so getButton gives no button right after create.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A single handler serves both buttons. A tap on anything other than the positive
                // button, which here can only be the negative one, counts as negative.
                View.OnClickListener onButton = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A dialog restored without its listener just closes.
                        if (listener == null) {
                            dismiss();
                        } else if (v == alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)) {
                            listener.onPositive();
                        } else {
                            listener.onNegative();
                        }
                    }
                };
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(onButton);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(onButton);
            }
        });
        return alertDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The DialogFragment's own dismissal handling runs first, then the optional listener is
        // told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
