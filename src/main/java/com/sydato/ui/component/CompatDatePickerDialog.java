/*
 * Builds the dialog with no listener and installs its own OK button, so the caller's listener
 * hears only a confirmed date.
 */
package com.sydato.ui.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * A DatePickerDialog that reports a date only when the user confirms it: some platform versions
 * also call the listener when the dialog is cancelled or dismissed.
 */
public class CompatDatePickerDialog extends DatePickerDialog {

    public CompatDatePickerDialog(Context context, final OnDateSetListener listener, int year, int month, int dayOfMonth) {
        // Passing null to the parent keeps it from calling the listener itself.
        super(context, null, year, month, dayOfMonth);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    DatePicker picker = getDatePicker();
                    // clearFocus makes the picker commit a date still being typed before it is
                    // read.
                    picker.clearFocus();
                    listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                }
            }
        });
    }
}
