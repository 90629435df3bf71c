/*
 * Checks how IdiomaticDateString words a local date-time, measured against a fixed today. During
 * each test both the Joda and the java.util default zones are Paris, so Paris is the user's zone;
 * both are restored after. The words helper passes the same today for both date arguments and
 * turns every kind of space into a plain one, so the assertions can compare text exactly.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

/**
 * Session times in words: the time alone on the day shown, "Tomorrow" for the next day in the
 * user's own zone, the date otherwise (with the year only when it differs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdiomaticDateStringTest {

    private static final DateTimeZone ZONE = DateTimeZone.forID("Europe/Paris");
    private static final LocalDate TODAY = new LocalDate(2030, 5, 10);

    /**
     * The defaults in force before the test, put back in tearDown.
     */
    private DateTimeZone previousJodaZone;
    private TimeZone previousZone;

    @Before
    public void setUp() {
        previousJodaZone = DateTimeZone.getDefault();
        previousZone = TimeZone.getDefault();
        DateTimeZone.setDefault(ZONE);
        // Joda and java.util keep separate defaults; both are set so that either one gives Paris.
        TimeZone.setDefault(ZONE.toTimeZone());
    }

    @After
    public void tearDown() {
        DateTimeZone.setDefault(previousJodaZone);
        TimeZone.setDefault(previousZone);
    }

    /**
     * hourOffset moves the start of a day: with 3, times before 03:00 still count as the day
     * before.
     */
    private static String words(LocalDateTime time, DateTimeZone zone, int hourOffset) {
        Context context = RuntimeEnvironment.getApplication();
        // Spaces as plain spaces, whichever space the platform's formatter puts before AM/PM.
        return new IdiomaticDateString(context, time, TODAY, zone, TODAY, new FormatDateTime(), hourOffset)
                .getDateTimeStringWithWords().replaceAll("[\\s\u202f\u00a0]", " ");
    }

    @Test
    public void dateTimeInWords() {
        // 14:30 on today itself gives the time only, in 12-hour form.
        assertEquals("2:30 PM", words(new LocalDateTime(2030, 5, 10, 14, 30), ZONE, 0));
        assertEquals("Tomorrow, 9:00 AM", words(new LocalDateTime(2030, 5, 11, 9, 0), ZONE, 0));
        // With an hour offset of 3, 01:30 the next morning still belongs to today.
        assertEquals("1:30 AM", words(new LocalDateTime(2030, 5, 11, 1, 30), ZONE, 3));

        String later = words(new LocalDateTime(2030, 5, 12, 9, 0), ZONE, 0);
        // Two days ahead is neither today nor tomorrow: the month and day appear, and the year is
        // left out because it matches today's.
        assertTrue(later, later.contains("May 12") && !later.contains("2030") && later.contains("9:00"));
        // A day already gone is shown as its date, not as "Tomorrow".
        String yesterday = words(new LocalDateTime(2030, 5, 9, 9, 0), ZONE, 0);
        assertTrue(yesterday, yesterday.contains("May 9"));
        String nextYear = words(new LocalDateTime(2031, 1, 5, 9, 0), ZONE, 0);
        // A year that differs from today's must appear in the string.
        assertTrue(nextYear, nextYear.contains("2031"));
        // In another zone than the user's, "Tomorrow" would mislead: the date is shown.
        String elsewhere = words(new LocalDateTime(2030, 5, 11, 9, 0), DateTimeZone.forID("Asia/Tokyo"), 0);
        // Tokyo is not the default zone, so the next day is shown as "May 11" rather than as
        // "Tomorrow".
        assertTrue(elsewhere, elsewhere.contains("May 11"));
    }
}
