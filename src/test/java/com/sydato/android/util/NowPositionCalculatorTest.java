/*
 * Checks NowPositionCalculator, which picks the schedule row for the current moment from a list of
 * ScheduleRowData read in a zone. The clock is frozen at 10:30 in New York and the Joda default
 * zone is set to match; both are restored after each test. All rows come from one builder over a
 * long constructor. Headers differ by header id -2, events carry local start and end strings on
 * the frozen day, and ad hoc items carry absolute Date times.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;

import com.sydato.android.model.ScheduleRowData;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The schedule's "now" row: the current event that started last, else the first upcoming one,
 * else the top; header rows are skipped and ad hoc items count by their own times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NowPositionCalculatorTest {

    private static final DateTimeZone ZONE = DateTimeZone.forID("America/New_York");
    private DateTimeZone previousDefault;

    @Before
    public void setUp() {
        previousDefault = DateTimeZone.getDefault();
        DateTimeZone.setDefault(ZONE);
        // 10:30 on the day the event strings and ad hoc times use.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2030, 5, 10, 10, 30, ZONE).getMillis());
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        DateTimeZone.setDefault(previousDefault);
    }

    @Test
    public void picksLatestStartedCurrentThenUpcomingThenTop() {
        List<ScheduleRowData> day = Arrays.asList(
                header(),
                event("08:00", "09:00"),
                event("09:00", "12:00"),
                event("10:00", "11:00"),
                adHoc(10, 15, 10, 45),
                event("13:00", "14:00"));
        NowPositionCalculator calculator = new NowPositionCalculator(day, ZONE);
        // At 10:30 rows 2, 3 and 4 are running, started at 09:00, 10:00 and 10:15; the ad hoc item
        // started last, so the answer is 4.
        assertEquals(4, calculator.calculate());
        // A second run on the same calculator must give the same row, not one left over from the
        // first run.
        assertEquals("state is reset between runs", 4, calculator.calculate());

        // Nothing is running at 10:30; the first upcoming event, at 13:00, is at index 2, after
        // the header at 1.
        assertEquals(2, new NowPositionCalculator(
                Arrays.asList(event("08:00", "09:00"), header(), event("13:00", "14:00")), ZONE).calculate());
        // Only a past event is listed, so the answer falls back to the top, index 0, even though
        // that row is a header.
        assertEquals(0, new NowPositionCalculator(
                Arrays.asList(header(), event("08:00", "09:00")), ZONE).calculate());
        // An empty list has no top, and the answer is -1.
        assertEquals(-1, new NowPositionCalculator(Collections.<ScheduleRowData>emptyList(), ZONE).calculate());
    }

    private static ScheduleRowData header() {
        // Differs from an event row only by header id -2 and by carrying no event or item.
        return row(-2L, false, null, null);
    }

    private static ScheduleRowData event(String start, String end) {
        GuideEvent event = new GuideEvent();
        // Local ISO strings on the frozen day, so "10:00" means 10:00 on the day the clock is
        // fixed to.
        event.setLocalStartTimeString("2030-05-10T" + start + ":00");
        event.setLocalEndTimeString("2030-05-10T" + end + ":00");
        return row(1L, false, event, null);
    }

    private static ScheduleRowData adHoc(int startHour, int startMinute, int endHour, int endMinute) {
        AdHocScheduleItem item = new AdHocScheduleItem();
        // Ad hoc items hold absolute instants, built in the same zone so they line up with the
        // event strings.
        item.setStartTime(new DateTime(2030, 5, 10, startHour, startMinute, ZONE).toDate());
        item.setEndTime(new DateTime(2030, 5, 10, endHour, endMinute, ZONE).toDate());
        return row(1L, true, null, item);
    }

    private static ScheduleRowData row(long headerId, boolean adHoc, GuideEvent event, AdHocScheduleItem item) {
        // Only the header id, the ad hoc flag, the event and the item vary; every other argument
        // is the same for every row.
        return new ScheduleRowData(1, 1L, 0, "", null, null, "", "", "", new ArrayList<Integer>(), "", headerId,
                "", null, false, false, false, true, "", false, adHoc, event, item);
    }
}
