/*
 * Keeps a time of day as a DateTime and shows it as text, supplying the value through
 * Provider.getData. Tapping the view opens a time picker set to the current choice, or to the
 * current time in the view's zone, and the picked hour and minute become the new value. Each
 * setter reformats the text at once.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.Provider;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.CompatTimePickerDialog;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.theme.UnthemedContextWrapper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeView extends AppCompatTextView implements View.OnClickListener, Provider<DateTime>, AppThemeThemeable {

    /**
     * Prints the hour without padding, then a colon, two-digit minutes and the AM/PM marker, so
     * 21:05 prints as "9:05PM".
     */
    private final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("h':'mmaa");
    /**
     * Null means no time has been chosen, and the text stays empty.
     */
    private DateTime selectedTime = null;
    private DateTimeZone timeZone = null;

    public TimeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public DateTime getData() {
        return this.selectedTime;
    }

    @Override
    public void onClick(final View view) {
        // The dialog opens at the stored time or, when none is stored, at the current time in the
        // view's zone.
        DateTime initialTime = this.selectedTime;
        if (initialTime == null) {
            initialTime = DateTime.now(this.timeZone);
        }

        final CompatTimePickerDialog timePickerDialog = new CompatTimePickerDialog(
                new ContextThemeWrapper(new UnthemedContextWrapper(view.getContext()), R.style.GuidebookTheme),
                new CompatTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(final int hourOfDay,
                                          final int minute) {
                        // Builds the value from the epoch instant in the view's zone with the
                        // picked hour and minute and zero seconds and milliseconds, so only the
                        // time of day carries meaning.
                        setTime(new DateTime(0L, TimeView.this.timeZone).withTime(hourOfDay, minute, 0, 0));
                    }
                },
                initialTime.getHourOfDay(),
                initialTime.getMinuteOfHour(),
                false
        );
        timePickerDialog.show();

    }

    public void setTime(final DateTime time) {
        this.selectedTime = time;
        refreshText();
    }

    /**
     * Changing the zone affects only later defaults and picks. The stored time is printed in its
     * own zone.
     */
    public void setTimeZone(final DateTimeZone timeZone) {
        this.timeZone = timeZone;
        refreshText();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setTextColor(theme.get(ThemeColor.ROW_TEXT_MAIN).intValue());
    }

    /**
     * A null selection sets null text, which clears whatever was shown before.
     */
    private void refreshText() {
        String newText = null;

        if (this.selectedTime != null) {
            newText = this.timeFormatter.print(this.selectedTime);
        }

        this.setText(newText);
    }
}
