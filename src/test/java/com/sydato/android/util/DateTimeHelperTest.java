/*
 * Checks DateTimeHelper, a click listener that fills a TextView with a date and time chosen
 * through a DatePickerDialog and then a TimePickerDialog, in a given zone and pattern. The Joda
 * clock is frozen at 09:30 in Paris before each test and released after, so "now" and the next top
 * of the hour are known. requireTimeAfter links two helpers so that the end one refuses times not
 * after the start. The test drives the dialogs by clicking their positive buttons and idling the
 * main looper.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.sydato.android.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Picking a start and an end time as a form does: the start opens on the top of the next hour,
 * a click opens the date then the time picker, and the end must come after the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateTimeHelperTest {

    /**
     * Both helpers read and format times in this zone, the same one the clock is fixed in.
     */
    private static final DateTimeZone ZONE = DateTimeZone.forID("Europe/Paris");
    private static final DateTimeFormatter FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");

    @Before
    public void fixClock() {
        // 09:30 local time, from which setTimeTopOfHour(1) gives 10:00.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2030, 5, 10, 9, 30, ZONE).getMillis());
    }

    @After
    public void releaseClock() {
        // Puts the system clock back so the frozen time does not reach other tests in the same
        // JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void pickStartAndEndThroughTheDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.GuidebookTheme);
        TextView startText = new TextView(activity);
        TextView endText = new TextView(activity);
        DateTimeHelper start = new DateTimeHelper(startText, ZONE, FORMAT);
        DateTimeHelper end = new DateTimeHelper(endText, ZONE, FORMAT);
        // From here on, every time picked for the end is checked against the start helper's
        // current value.
        end.requireTimeAfter(start);
        startText.setOnClickListener(start);
        endText.setOnClickListener(end);

        // One hour ahead of 09:30, cut to the hour: 10:00.
        start.setTimeTopOfHour(1);
        assertEquals("2030-05-10 10:00", startText.getText().toString());

        // The end picker opens on the start's date; a time equal to the start is refused.
        endText.performClick();
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(10, dates.getDatePicker().getDayOfMonth());
        confirm(dates);
        // 10:00 equals the start and is not after it, so a toast is shown instead of a value.
        pickTime(10, 0);
        assertEquals(activity.getString(R.string.PICK_TIME_AFTER_START_TIME), ShadowToast.getTextOfLatestToast());
        // A refused pick stores nothing, so getDateTime stays null.
        assertNull(end.getDateTime());
        // 11:15 is after 10:00, so it is accepted and written to the end's text.
        pickTime(11, 15);
        assertEquals("2030-05-10 11:15", endText.getText().toString());

        // Without a start bound, the current minute itself can be chosen.
        startText.performClick();
        DatePickerDialog today = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so 4 is May; this is the frozen clock's own day.
        today.updateDate(2030, 4, 10);
        confirm(today);
        // 09:30 is the frozen "now" itself, accepted because the start helper has no lower bound.
        pickTime(9, 30);
        assertEquals("2030-05-10 09:30", startText.getText().toString());
    }

    /**
     * The latest dialog at this point is the time picker that confirming the date opened.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog times = (TimePickerDialog) ShadowDialog.getLatestDialog();
        times.updateTime(hour, minute);
        confirm(times);
    }

    /**
     * The positive click runs the dialog's callback; idling the main looper lets the next dialog
     * or toast appear before the test looks for it.
     */
    private static void confirm(android.app.AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
