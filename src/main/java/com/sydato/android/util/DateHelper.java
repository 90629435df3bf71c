/*
 * Click listener that opens a date picker and writes the chosen day, as midnight in the configured
 * time zone, back to a TextView using the given formatter. The picked value is kept and can be
 * read with getDate or replaced with setDate.
 */
package com.sydato.android.util;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sydato.ui.component.CompatDatePickerDialog;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class DateHelper implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private Calendar            calendar;
    private DateTimeZone        timeZone;
    private DateTimeFormatter   formatter;

    private TextView            dateText;

    private DateTime            date;

    public DateHelper(TextView dateText, DateTimeZone timeZone, DateTimeFormatter formatter) {
        this.dateText   = dateText;
        this.timeZone   = timeZone;
        this.formatter  = formatter;
    }

    public void onClick(View v) {
        calendar = Calendar.getInstance(timeZone.toTimeZone());

        // The picker always opens on today's date in timeZone, not on the current value of date.
        CompatDatePickerDialog d = new CompatDatePickerDialog(v.getContext(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked.
        d.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        d.setTitle("");
        d.show();
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months start at 0 and Joda months at 1, so March arrives as 2 and is stored
        // as 3.
        date = new DateTime(year, month + 1, day, 0, 0, timeZone);
        setDate(date);
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
        this.dateText.setText(formatter.print(date));
    }
}
