/*
 * Collects, as sorted sets of LocalDate, the calendar dates on which a guide's events take place.
 * Each public query gets GuideEvent rows from the DAO's query builder, optionally with track
 * conditions or restricted to the user's schedule ids. addDates then walks each event's candidate
 * dates one day at a time and keeps those whose day window overlaps the event. Every window is
 * shifted by hourOffset hours, so an event in the early morning can count for the previous date.
 * An event whose date handling throws IllegalArgumentException is reported and skipped.
 * getDatesWithTracks and getAttending log SQLite errors and return the dates found so far.
 */
package com.sydato.android.schedule.util;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideEventTrack;
import com.sydato.persistence.guide.GuideEventTrackDao;
import com.sydato.util.CrashlyticsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.greendao.d.i;
import org.greenrobot.greendao.d.k;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class DatesWithEventsQuery {

    /**
     * The day window runs from START_OF_DAY to END_OF_DAY, both shifted by hourOffset; END_OF_DAY
     * also stands in for a missing end time.
     */
    private static final LocalTime START_OF_DAY = new LocalTime(0,0,0);
    private static final LocalTime END_OF_DAY = new LocalTime(23,59,59);

    private final int guideId;
    private final long[] trackIds;
    /**
     * Hours by which each day's boundaries move forward. getDateRangeEnd also builds a LocalTime
     * from it, where Joda rejects values outside 0 to 23.
     */
    private final int hourOffset;

    /**
     * Used only to load ad hoc schedule items in getAttending.
     */
    private Context context;

    public DatesWithEventsQuery(Context context, int guideId, int hourOffset, long[] trackIds) {
        this.context = context;
        this.guideId = guideId;
        this.hourOffset = hourOffset;
        this.trackIds = trackIds;
    }

    private boolean matchesTracks(GuideEvent event) {
        return ScheduleUtil.matchesTracks(event, this.trackIds);
    }

    /**
     * Create a SortedSet with all dates which have a scheduled event for
     * the events in the passed in Dao, limited to the trackIds for the
     * instance of this object.
     */
    public Set<LocalDate> getDatesWithTracks(GuideEventDao eventDao) {
        // TreeSet keeps dates in ascending order and collapses the duplicates that multi-day or
        // overlapping events produce.
        final TreeSet<LocalDate> dates = new TreeSet<>();

        try {

            List<Long> trackIdList = toList(trackIds);

            i<GuideEvent> queryBuilder = eventDao.queryBuilder();
            // Track conditions are added only for a non-empty trackIds array; with an empty array,
            // the builder gets none.
            if (trackIdList.size() > 0) {
                queryBuilder.a(GuideEventTrack.class, GuideEventTrackDao.Properties.EventId)
                    .a(GuideEventTrackDao.Properties.TrackId.a(trackIdList));
                queryBuilder.a();
            }
            for (GuideEvent event: queryBuilder.d()) {
                try {
                    addDates(event, dates, true);
                } catch (IllegalArgumentException ex) {
                    CrashlyticsUtil.sendDatabaseDebugReportForEvent(eventDao.getDatabase(), ex, event.getGuideId(), event.getId());
                    ex.printStackTrace();
                }
            }

        } catch (android.database.sqlite.SQLiteException ex) {
            // A database error ends the loop, and the dates gathered so far are returned.
            Crashlytics.log(ex.toString());
        }

        return dates;

    }

    /**
     * Uses the builder with no track conditions. Unlike the other queries, an SQLiteException here
     * is not caught and reaches the caller.
     */
    public Set<LocalDate> getAllDates(GuideEventDao eventDao) {
        final TreeSet<LocalDate> dates = new TreeSet<>();

        for (GuideEvent event: eventDao.queryBuilder().d()) {
            try {
                addDates(event, dates, false);
            } catch (IllegalArgumentException ex) {
                CrashlyticsUtil.sendDatabaseDebugReportForEvent(eventDao.getDatabase(), ex, event.getGuideId(), event.getId());
                ex.printStackTrace();
            }
        }
        return dates;
    }

    /**
     * Uses the guideId argument, not the field. The ad hoc part runs after the try, so it still
     * runs when the database query fails.
     */
    public Set<LocalDate> getAttending(GuideEventDao eventDao, MyScheduleItemDao myScheduleItemDao, int guideId, boolean includeAdHocEvents) {
        final TreeSet<LocalDate> dates = new TreeSet<>();

        try {
            List<Long> trackIdList = toList(trackIds);

            // Event ids in the user's schedule; they go to the builder with the Id property before
            // any track conditions.
            Set<Long> myScheduleList = ScheduleUtil.getMyScheduleItemEventIds(myScheduleItemDao, guideId);

            i<GuideEvent> queryBuilder = eventDao.queryBuilder().a(GuideEventDao.Properties.Id.a(myScheduleList), new k[0]);
            if (trackIdList.size() > 0) {
                queryBuilder.a(GuideEventTrack.class, GuideEventTrackDao.Properties.EventId)
                    .a(GuideEventTrackDao.Properties.TrackId.a(trackIdList));
                queryBuilder.a();
            }
            for (GuideEvent event: queryBuilder.d()) {
                try {
                    addDates(event, dates, false);
                } catch (IllegalArgumentException ex) {
                    CrashlyticsUtil.sendDatabaseDebugReportForEvent(eventDao.getDatabase(), ex, event.getGuideId(), event.getId());
                    ex.printStackTrace();
                }
            }
        } catch (android.database.sqlite.SQLiteException ex) {
            Crashlytics.log(ex.toString());
        }

        if (includeAdHocEvents) {
            List<AdHocScheduleItem> adHocScheduleItems = ScheduleUtil.getAdHocScheduleItems(context, guideId);
            if (adHocScheduleItems != null && !adHocScheduleItems.isEmpty()) {
                for (AdHocScheduleItem item : adHocScheduleItems) {
                    // An item counts only for the viewing user: with no current user, items that
                    // have no user id; with a current user, items whose user id equals that user's
                    // id.
                    if (GlobalsUtil.CURRENT_USER == null && item.getUserId() == null || GlobalsUtil.CURRENT_USER != null && item.getUserId() != null && item.getUserId().intValue() == GlobalsUtil.CURRENT_USER.getId()) {
                        // Ad hoc items are added without any track check.
                        addDates(item, dates);
                    }
                }
            }
        }

        return dates;
    }

    /**
     * Adds every date in the item's range on which the ad hoc item takes place.
     */
    private void addDates(AdHocScheduleItem scheduleItem, Set<LocalDate> dates) {

        DateEvent dateEvent = getDateEvent(scheduleItem);

        LocalDate firstDate = getDateRangeStart(LocalDateTime.fromDateFields(scheduleItem.getStartTime()));
        // The end time fills both arguments, so the range end is always the end time's date.
        LocalDate lastDate = getDateRangeEnd(LocalDateTime.fromDateFields(scheduleItem.getEndTime()), LocalDateTime.fromDateFields(scheduleItem.getEndTime()));

        // Dates are tested inclusively from first to last. E.g. with hourOffset 0, an item from
        // 22:00 Mar 5 to 01:00 Mar 6 tests Mar 5 and Mar 6, and both overlap.
        for (LocalDate currentDate = firstDate; currentDate.compareTo(lastDate) <= 0; currentDate = currentDate.plusDays(1)) {
            if (dateEvent.isOnDate(currentDate)) {
                dates.add(currentDate);
            }
        }
    }

    private void addDates(GuideEvent event, Set<LocalDate> dates, boolean requireTrackMatch) {

        // Built first because getDateEvent calls event.setLocalDates before the local start and
        // end times are read below.
        DateEvent dateEvent = getDateEvent(event);

        LocalDate firstDate = getDateRangeStart(event);
        LocalDate lastDate = getDateRangeEnd(event);

        // A date on which the event takes place is added whether or not the event matches the tracks
        for (LocalDate currentDate = firstDate; currentDate.compareTo(lastDate) <= 0; currentDate = currentDate.plusDays(1)) {
            if (requireTrackMatch && matchesTracks(event) && dateEvent.isOnDate(currentDate)) {
                dates.add(currentDate);
            } else if (dateEvent.isOnDate(currentDate)) {
                dates.add(currentDate);
            }
        }
    }

    /**
     * Tests one event against a single day window shifted by startOffset and endOffset hours.
     */
    private class DateEvent {
        private final int startOffset;
        private final int endOffset;
        private final LocalDateTime eventStart;
        private final LocalDateTime eventEnd;

        private boolean isOnDate(LocalDate date) {
            LocalDateTime dateStart = date.toLocalDateTime(START_OF_DAY).plusHours(startOffset);
            LocalDateTime dateEnd = date.toLocalDateTime(END_OF_DAY).plusHours(endOffset);
            // Both comparisons are strict. E.g. with an offset of 4, Mar 5 spans 04:00 Mar 5 to
            // 03:59:59 Mar 6, so an event from 01:00 to 02:00 on Mar 6 counts for Mar 5. An event
            // ending exactly at 04:00 on Mar 5 does not count for Mar 5.
            return (eventEnd.isAfter(dateStart) && eventStart.isBefore(dateEnd));
        }

        private DateEvent(int startOffset, int endOffset, GuideEvent event) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.eventStart = event.getLocalStartTime();
            // An event without an end time is treated as lasting until 23:59:59 on its start date.
            this.eventEnd = event.getLocalEndTime() == null ? event.getLocalStartTime().withFields(END_OF_DAY) : event.getLocalEndTime();
        }

        private DateEvent(int startOffset, int endOffset, AdHocScheduleItem scheduleItem) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.eventStart = LocalDateTime.fromDateFields(scheduleItem.getStartTime());
            this.eventEnd = LocalDateTime.fromDateFields(scheduleItem.getEndTime());
        }

    }

    private DateEvent getDateEvent(GuideEvent event) {
        event.setLocalDates();
        // Both branches build the window with hourOffset at both ends.
        if (ScheduleUtil.isStandardEvent(event, hourOffset)) {
            return new DateEvent(hourOffset, hourOffset, event);
        } else {
            return new DateEvent(hourOffset, hourOffset, event);
        }
    }

    private DateEvent getDateEvent(AdHocScheduleItem scheduleItem) {
        return new DateEvent(hourOffset, hourOffset, scheduleItem);
    }

    private LocalDate getDateRangeStart(GuideEvent event) {
        // Subtracting hourOffset maps an early-morning start to the previous date; e.g. with
        // hourOffset 4, a start at 02:00 on Mar 6 gives Mar 5.
        return event.getLocalStartTime().minusHours(hourOffset).toLocalDate();
    }

    /**
     * Unlike {#getDateRangeStart}, the range end has to accept events where endTime==null.
     * In this case this returns the date of the start time of the event.
     */
    private LocalDate getDateRangeEnd(GuideEvent event) {
        // The end date is not shifted by hourOffset, so the range can include one extra date,
        // which isOnDate rejects when the event does not reach that window.
        if (event.getLocalEndTime() != null) {
            return event.getLocalEndTime().toLocalDate();
        } else {
            LocalDateTime eventStartTime = event.getLocalStartTime();
            // With no end time, a start before hourOffset:00 belongs to the previous date; e.g.
            // hourOffset 4 and a start at 03:00 Mar 6 give Mar 5, the same date as the range
            // start.
            if (eventStartTime.toLocalTime().isBefore(new LocalTime(this.hourOffset, 0))) {
                return eventStartTime.minusDays(1).toLocalDate();
            }
            return eventStartTime.toLocalDate();
        }
    }

    /**
     * Same rule as the GuideEvent overload, applied to a plain start time.
     */
    private LocalDate getDateRangeStart(LocalDateTime eventStartTime) {
        return eventStartTime.minusHours(hourOffset).toLocalDate();
    }

    /**
     * Same rule as the GuideEvent overload, with the end time passed in directly.
     */
    private LocalDate getDateRangeEnd(LocalDateTime eventStartTime, LocalDateTime eventEndTime) {
        if (eventEndTime != null) {
            return eventEndTime.toLocalDate();
        } else {
            if (eventStartTime.toLocalTime().isBefore(new LocalTime(this.hourOffset, 0))) {
                return eventStartTime.minusDays(1).toLocalDate();
            }
            return eventStartTime.toLocalDate();
        }
    }

    /**
     * Boxes each id so the list can go to the TrackId condition; an empty array gives an empty
     * list, which callers treat as no track filter.
     */
    private List<Long> toList(long[] array) {
        List<Long> newList = new ArrayList<>();
        for (long element : array) {
            newList.add(element);
        }
        return newList;
    }

}
