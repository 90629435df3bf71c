/*
 * Shows a selected date as text and opens a date picker dialog when tapped. A picked day is stored
 * as midnight in the configured time zone and the text is redrawn. getData returns that value, or
 * null until a date is set. Call setTimeZone before the user can tap, since both the dialog's
 * starting date and the stored value use that zone.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.admin.sessions.util.Provider;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.CompatDatePickerDialog;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateView extends AppCompatTextView implements View.OnClickListener, Provider<DateTime>, AppThemeThemeable {

    /**
     * Prints the full weekday name, a comma, the abbreviated month, the unpadded day of month, a
     * comma and the four-digit year.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEEE', 'MMM' 'd', 'yyyy");

    private DateTime selectedDate = null;
    private DateTimeZone timeZone = null;

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public DateTime getData() {
        return selectedDate;
    }


    @Override
    public void onClick(final View view) {

        // The dialog opens on the current selection, or on today in timeZone when nothing is
        // selected yet.
        DateTime active = selectedDate != null ? selectedDate : DateTime.now(timeZone);

        CompatDatePickerDialog datePickerDialog = new CompatDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker datePicker,
                                  final int year,
                                  final int month,
                                  final int day) {
                // DatePicker months count from 0 while Joda months count from 1, hence month + 1
                // here and getMonthOfYear() - 1 below: picker month 0 becomes Joda month 1. The
                // time part is fixed at 00:00 in timeZone.
                setDate(new DateTime(year, month + 1, day, 0, 0, timeZone));
            }
        }, active.getYear(), active.getMonthOfYear() - 1, active.getDayOfMonth());
        datePickerDialog.show();
    }

    /**
     * Stores the value and redraws the label at once; passing null empties the label.
     */
    public void setDate(final DateTime dt) {
        this.selectedDate = dt;
        refreshText();
    }

    public void setTimeZone(final DateTimeZone dtz) {
        timeZone = dtz;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only the text color follows the theme.
        this.setTextColor(theme.get(ThemeColor.ROW_TEXT_MAIN));
    }

    private void refreshText() {
        if(selectedDate != null) {
            setText(dateFormatter.print(selectedDate));
        } else {
            setText(null);
        }
    }
}
