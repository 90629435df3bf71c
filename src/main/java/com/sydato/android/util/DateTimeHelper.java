/*
 * Click listener that opens a DateTimePickerDialog and stores the chosen DateTime, printing it
 * into a TextView when both a formatter and a view are present. Two helpers can be chained with
 * requireTimeAfter, so this helper's dialog receives the other helper's current value. Changes
 * made through setDateTime and setTimeTopOfHour take the same path as a dialog selection, so they
 * update the text too.
 */
package com.sydato.android.util;

import android.view.View;
import android.widget.TextView;

import com.sydato.ui.component.DateTimePickerDialog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeHelper implements View.OnClickListener, DateTimePickerDialog.OnDateTimeSetListener {

    private DateTimeZone        timeZone;
    private DateTimeFormatter   formatter;

    private TextView            dateTimeText;

    private DateTime            dateTime;

    private DateTimeHelper      otherHelper;

    public DateTimeHelper(TextView dateTimeText, DateTimeZone timeZone, DateTimeFormatter formatter) {
        this.dateTimeText   = dateTimeText;
        this.timeZone       = timeZone;
        this.formatter      = formatter;
    }

    public void onClick(View v) {
        DateTimePickerDialog d;

        // With no linked helper the dialog gets no reference time; otherwise it gets the other
        // helper's value, which may still be null if that helper was never set.
        if (otherHelper == null)
            d = new DateTimePickerDialog(dateTimeText.getContext(), timeZone, this);
        else
            d = new DateTimePickerDialog(dateTimeText.getContext(), timeZone, otherHelper.getDateTime(), this);

        d.show();
    }

    public void onDateTimeSet(DateTime dateTime) {
        this.dateTime = dateTime;

        if (formatter != null && dateTimeText != null)
            dateTimeText.setText(formatter.print(this.dateTime));
    }

    public void setTimeZone(DateTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setFormatter(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.onDateTimeSet(dateTime);
    }

    public void setTimeTopOfHour(int hour) {
        DateTime time = DateTime.now(timeZone);
        // Removes the minutes and seconds of the current time, then adds hour: at 14:37:22 with
        // hour 2 this gives 16:00:00.
        time = time.minusMinutes(time.getMinuteOfHour());
        time = time.minusSeconds(time.getSecondOfMinute());
        time = time.plusHours(hour);
        this.setDateTime(time);
    }

    /**
     * Only stores the link; it is read the next time the dialog opens.
     */
    public void requireTimeAfter(DateTimeHelper helper) {
        this.otherHelper = helper;
    }
}
