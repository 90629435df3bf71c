/*
 * Adapts the platform time picker dialog to a listener that gets no TimePicker. The constructor
 * builds the platform listener inline, inside the super call, because no statement may run before
 * super; that listener forwards only the hour and minute.
 */
package com.sydato.ui.component;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A TimePickerDialog whose listener gets only the chosen hour and minute, called once when the
 * user confirms.
 */
public class CompatTimePickerDialog extends TimePickerDialog {

    public interface OnTimeSetListener {
        void onTimeSet(int hourOfDay, int minute);
    }

    public CompatTimePickerDialog(Context context, final OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minuteOfHour) {
                // A null listener is allowed; confirming then reports nothing.
                if (listener != null) {
                    listener.onTimeSet(hour, minuteOfHour);
                }
            }
        }, hourOfDay, minute, is24HourView);
    }
}
