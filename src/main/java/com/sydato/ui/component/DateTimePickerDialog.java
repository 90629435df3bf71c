/*
 * Walks the user through a date picker followed by a time picker, both in one fixed time zone. It
 * hands the combined DateTime to the listener only when that time lies in the future and, if a
 * minimum was given, strictly after that minimum. The date callback stores the picked day in
 * fields and then opens the time picker. The time callback merges those fields with the picked
 * time and validates the result. A rejected time reopens only the time picker and keeps the stored
 * date, while the time picker's back button returns to the date picker.
 */
package com.sydato.ui.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.Toast;

import com.sydato.ui.R;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateTimePickerDialog implements DatePickerDialog.OnDateSetListener, CompatTimePickerDialog.OnTimeSetListener {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(DateTime dateTime);
    }

    private Context context;
    private OnDateTimeSetListener listener;

    /**
     * These hold the picked date between the two callbacks; monthOfYear stays zero-based, as the
     * date picker delivers it.
     */
    private int year=0;
    private int monthOfYear=0;
    private int dayOfMonth=0;
    private int hourOfDay=0;
    private int minuteOfHour=0;
    private CompatDatePickerDialog dateDialog;
    private CompatTimePickerDialog timeDialog;
    private Calendar calendar;
    private DateTime minTime;
    private DateTimeZone timeZone;


    public DateTimePickerDialog(Context context, DateTimeZone timeZone, OnDateTimeSetListener listener) {
        this.context = context;
        this.timeZone = timeZone;
        // The initial date is today as seen in the given zone, not in the device zone.
        calendar = Calendar.getInstance(timeZone.toTimeZone());
        dateDialog = new CompatDatePickerDialog(context, DateTimePickerDialog.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        this.listener = listener;
    }

    /**
     * minTime must be non-null here, because its fields seed the date picker and later bound the
     * accepted time.
     */
    public DateTimePickerDialog(Context context, DateTimeZone timeZone, DateTime minTime, OnDateTimeSetListener listener) {
        this.context = context;
        this.timeZone = timeZone;
        calendar = Calendar.getInstance(timeZone.toTimeZone());
        // The date picker uses zero-based months, Joda-Time one-based ones
        dateDialog = new CompatDatePickerDialog(context, DateTimePickerDialog.this, minTime.getYear(), minTime.getMonthOfYear()-1, minTime.getDayOfMonth());
        this.listener = listener;
        this.minTime = minTime;
    }

    public void show() {
        showDatePicker();
    }


    private void showDatePicker() {
        // Blocks days before today; the limit is set each time the dialog is shown, so it follows
        // the current clock.
        dateDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, dateDialog.getContext().getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dateDialog.setTitle("");
        dateDialog.show();
    }

    private void showTimePicker() {
        // A new time dialog is built on each call, preset to the current hour and minute in the
        // zone.
        calendar = Calendar.getInstance(timeZone.toTimeZone());
        timeDialog = new CompatTimePickerDialog(context, DateTimePickerDialog.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timeDialog.setTitle("");
        timeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, timeDialog.getContext().getResources().getString(R.string.BACK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // Reopens the reused date dialog before dismissing this one, so the user can change
               // the day.
               show();
            dialog.cancel();      }
        });
        timeDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        showTimePicker();
    }

    @Override
    public void onTimeSet(int hourOfDay, int minuteOfHour) {
        this.hourOfDay = hourOfDay;
        this.minuteOfHour = minuteOfHour;
        DateTime currentTime = DateTime.now(timeZone);
        // The picker's month is zero-based, so January arrives as 0 and becomes 1 here. Seconds
        // are fixed at 0.
        DateTime selectedTime = new DateTime(year, monthOfYear+1, dayOfMonth, hourOfDay, minuteOfHour, 0, timeZone);

        // Checked before the future test, so a time that fails both shows only the minimum
        // message. Equality is rejected: with minTime at 10:00, a pick of exactly 10:00 reopens
        // the time picker.
        if (minTime != null && !selectedTime.isAfter(minTime)) {
            Toast.makeText(timeDialog.getContext(), timeDialog.getContext().getText(R.string.PICK_TIME_AFTER_START_TIME), Toast.LENGTH_LONG).show();
            showTimePicker();
        } else if (selectedTime.isBefore(currentTime)) {
            Toast.makeText(timeDialog.getContext(), timeDialog.getContext().getText(R.string.PICK_TIME_IN_FUTURE), Toast.LENGTH_LONG).show();
            showTimePicker();
        } else {
            // The listener may be null; in that case the accepted value is dropped without notice.
            if (listener != null) {
                listener.onDateTimeSet(selectedTime);
            }
        }
    }
}
