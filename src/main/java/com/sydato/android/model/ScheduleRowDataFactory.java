/*
 * Turns a guide event or an ad hoc schedule item into a ScheduleRowData for the day held in
 * currentDate. The constructor builds one provider factory per kind of row text, and all of them
 * share the same currentDate, hourOffset and context. Each private getter asks a factory for a
 * provider suited to the item, then calls that provider with the item's start, end, currentDate
 * and timeZone. fromGuideEvent also gathers alarm text, track colors, connection counts,
 * EventLimitedData and location text through the DAOs and ScheduleUtil, while fromAdHocEvent fills
 * most of those columns with fixed values.
 */
package com.sydato.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guide.details.session.LimitedEvent;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DateUtil;

import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * One instance serves one display day, because currentDate and hourOffset are fixed inside every
 * provider factory when the instance is built.
 */
public class  ScheduleRowDataFactory {
    /**
     * The day the rows are built for; it goes to every provider call and to ScheduleUtil's
     * first-day and end-day checks.
     */
    public final LocalDate currentDate;
    /**
     * Passed unchanged to every provider factory and to ScheduleUtil's multi-day, first-day and
     * end-day checks, so all day boundaries within a row agree.
     */
    private final int hourOffset;
    private final HeaderProvider.Factory headerProviderFactory;
    private final HeaderProviderAdHocScheduleItem.Factory headerProviderFactoryAdHocScheduleItem;
    private final StartTimeStringProvider.Factory startTimeProviderFactory;
    private final DescriptionProvider.Factory descriptionProviderFactory;
    private final StartTimeStringProvider.AdHocScheduleFactory startTimeProviderAdHocScheduleFactory;
    private final DescriptionProvider.AdHocScheduleFactory descriptionProviderAdHocScheduleFactory;
    public final DateTimeZone timeZone;
    private final Context context;
    private final GuideTrackDao trackDao;
    private final EventConnectionDao eventConnectionDao;
    private final GuideEventLocationDao eventLocationDao;

    /**
     * The providers are built once, here, so currentDate and hourOffset cannot change afterwards.
     * The DAOs are used per row by the getters below, and a null eventLocationDao gives every row
     * empty location text.
     */
    public ScheduleRowDataFactory(LocalDate currentDate, int hourOffset, DateTimeZone timeZone, Context context, GuideTrackDao trackDao, EventConnectionDao eventConnectionDao, GuideEventLocationDao eventLocationDao) {
        this.currentDate = currentDate;
        this.hourOffset = hourOffset;
        headerProviderFactory = new HeaderProvider.Factory(currentDate, hourOffset, context);
        headerProviderFactoryAdHocScheduleItem = new HeaderProviderAdHocScheduleItem.Factory(currentDate, hourOffset, context);
        startTimeProviderFactory = new StartTimeStringProvider.Factory(currentDate, hourOffset, context);
        descriptionProviderFactory = new DescriptionProvider.Factory(currentDate, hourOffset, context);
        startTimeProviderAdHocScheduleFactory = new StartTimeStringProvider.AdHocScheduleFactory(currentDate, hourOffset, context);
        descriptionProviderAdHocScheduleFactory = new DescriptionProvider.AdHocScheduleFactory(currentDate, hourOffset, context);
        this.timeZone = timeZone;
        this.context = context;
        this.trackDao = trackDao;
        this.eventConnectionDao = eventConnectionDao;
        this.eventLocationDao = eventLocationDao;
    }

    /**
     * Picks a header provider for the event, which then derives the header text and id from the
     * event's local start and end.
     */
    private Header getHeader(GuideEvent event) {
        return headerProviderFactory.get(event).get(event.getLocalStartTime(), event.getLocalEndTime(), currentDate, timeZone);
    }

    /**
     * Ad hoc items store java.util.Date values, so the start and end are turned into LocalDateTime
     * from the Date's fields in the default zone before the same provider call as for guide
     * events.
     */
    private Header getHeader(AdHocScheduleItem item) {
        LocalDateTime startTime = LocalDateTime.fromDateFields(item.getStartTime());
        LocalDateTime endTime = LocalDateTime.fromDateFields(item.getEndTime());
        return headerProviderFactoryAdHocScheduleItem.get(item).get(startTime, endTime, currentDate, timeZone);
    }

    private String getStartTimeText(GuideEvent event) {
        return startTimeProviderFactory.get(event).get(event.getLocalStartTime(), event.getLocalEndTime(), currentDate, timeZone);
    }

    private String getDescriptionText(GuideEvent event) {
        return descriptionProviderFactory.get(event).get(event.getLocalStartTime(), event.getLocalEndTime(), currentDate, timeZone);
    }

    /**
     * Converts the stored Date instants with the LocalDateTime(Object) constructor, which uses the
     * default zone.
     */
    private String getStartTimeText(AdHocScheduleItem item) {
        LocalDateTime startTime = new LocalDateTime(item.getStartTime());
        LocalDateTime endTime = new LocalDateTime(item.getEndTime());
        return startTimeProviderAdHocScheduleFactory.get(item).get(startTime, endTime, currentDate, timeZone);
    }

    private String getDescriptionText(AdHocScheduleItem item) {
        LocalDateTime startTime = new LocalDateTime(item.getStartTime());
        LocalDateTime endTime = new LocalDateTime(item.getEndTime());
        return descriptionProviderAdHocScheduleFactory.get(item).get(startTime, endTime, currentDate, timeZone);
    }

    private String getAlarmText(GuideEvent event, MyScheduleItemDao scheduleItemDao) {
        return ScheduleUtil.getAlarmText(event.getId(), scheduleItemDao, context, false, true);
    }

    private boolean isPresetSchedule(GuideEvent event, MyScheduleItemDao scheduleItemDao) {
        return ScheduleUtil.isPresetSchedule(event.getId(), scheduleItemDao);
    }

    private List<Integer> getTrackColors(GuideEvent event) {
        return ScheduleUtil.getTrackColors(event, trackDao);
    }

    /**
     * Returns the long result of the EventId-filtered query as text, and any result of 0 or less
     * becomes an empty string; for example, 3 gives "3" and 0 gives "".
     */
    private String getConnectedAttendeesCount(GuideEvent event) {
        long connectedAttendeesCount = eventConnectionDao.queryBuilder()
                .a(EventConnectionDao.Properties.EventId.a(event.getId()))
                .g();

        return (connectedAttendeesCount > 0) ? String.valueOf(connectedAttendeesCount) : "";
    }

    /**
     * If the EventLimitedData constructor throws IllegalStateException or
     * IllegalArgumentException, the failure is reported with the guide and event ids and the row
     * gets data built from an anonymous LimitedEvent, so these exceptions never reach
     * fromGuideEvent.
     */
    private EventLimitedData getEventLimitedData(GuideEvent event) {
        EventLimitedData eventLimitedData;

        try {
            eventLimitedData = new EventLimitedData(event, timeZone);

        } catch (IllegalStateException | IllegalArgumentException e) {
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(trackDao.getDatabase(), e, event.getGuideId(), event.getId());
            // All times and flags of this object are null and both counts are -1, so any code that
            // reads it must cope with nulls.
            eventLimitedData = new EventLimitedData(new LimitedEvent() {
                @Override
                public LocalDateTime getLocalStartTime() { return null; }

                @Override
                public LocalDateTime getLocalEndTime() { return null; }

                @Override
                public LocalDateTime getLocalRegistrationStartTime() { return null; }

                @Override
                public Integer getMaxCapacity() { return -1; }

                @Override
                public Integer getRegisteredAttendees() { return -1; }

                @Override
                public Boolean getRequireLogin() { return null; }

                @Override
                public Boolean getWaitlist() { return null; }
            });
        }

        return eventLimitedData;
    }

    private boolean getIsAdded(GuideEvent event) {
        return ScheduleUtil.isAddedToMySchedule(context, event.getId());
    }

    private boolean getAllDay(GuideEvent event) {
        // Days between the first and last day of a multi-day event are shown as all day.
        if (ScheduleUtil.isMultiDayEvent(hourOffset, event)
                && !ScheduleUtil.isEndDay(currentDate, hourOffset, event)
                && !ScheduleUtil.isFirstDay(currentDate, hourOffset, event)) {
            return true;
        }
        // Single-day events, and the first and end days of multi-day events, keep the event's own
        // all-day flag.
        return event.getAllDay();
    }

    /**
     * True only on the end day of a multi-day event, judged by currentDate and hourOffset; a
     * single-day event gives false.
     */
    private boolean getIsLastDayOfMultiDay(GuideEvent event) {
        return ScheduleUtil.isMultiDayEvent(hourOffset, event) && ScheduleUtil.isEndDay(currentDate, hourOffset, event);
    }

    private boolean getIsLastDayOfMultiDay(AdHocScheduleItem event) {
        return ScheduleUtil.isMultiDayEvent(hourOffset, event) && ScheduleUtil.isEndDay(currentDate, hourOffset, event);
    }

    private boolean getAllowAdd(GuideEvent event) {
        return event.getAllowAdd();
    }

    /**
     * Resolves the location label. It is empty when the event has no location string, when no
     * location rows are found or when the lookup fails. It is the localized multiple-locations
     * text when more than one row matches, and otherwise the single row's location name.
     */
    private String getLocationText(GuideEvent event) {
        String locationText = null;

        if (event == null || TextUtils.isEmpty(event.getLocationString())) {
            locationText = "";
        } else {
            List<GuideEventLocation> eventLocations = null;
            // A null DAO and a SQLiteException both leave eventLocations null; the exception is
            // logged and the row falls back to empty text instead of failing.
            try {
                eventLocations = eventLocationDao != null ? eventLocationDao.queryBuilder()
                        .a(GuideEventLocationDao.Properties.EventId.a(event.getId())).d() : null;
            } catch (SQLiteException e) {
                Crashlytics.logException(e);
            }

            if (eventLocations == null || eventLocations.isEmpty()) {
                locationText = "";
            } else if (eventLocations.size() > 1) {
                locationText = context.getString(R.string.MULTIPLE_LOCATIONS);
            } else {
                // A null list entry, or an entry without a location, yields empty text.
                GuideLocation location = eventLocations.get(0) != null ?
                        eventLocations.get(0).getLocation() : null;

                locationText = (location == null) ? "" : location.getName();
            }
        }

        return locationText;
    }

    /**
     * The event's local start time must be non-null because it is converted unconditionally, while
     * the end time may be null. In search mode the start and end texts become plain localized
     * times, the header text is the start day formatted by DateUtil, and the header id is the
     * start's day of month; for example, an event starting on the 14th gets id 14 whatever
     * currentDate is.
     */
    public ScheduleRowData fromGuideEvent(GuideEvent event, MyScheduleItemDao scheduleItemDao, boolean isSearchMode) {
        final Header header = getHeader(event);
        // When search mode is on but there is no end time, the description column falls back to
        // the provider text instead of an end time.
        final ScheduleRowData data = new ScheduleRowData(
            event.getGuideId(),
            event.getId(),
            event.getRank(),
            event.getName(),
            event.getLocalStartTime().toDate(),
            event.getLocalEndTime() != null ? event.getLocalEndTime().toDate() : null,
            isSearchMode ?
                DateUtil.getLocalizedTimeString(context, event.getLocalStartTime().toDate()) :
                getStartTimeText(event),
            isSearchMode && event.getLocalEndTime() != null ?
                DateUtil.getLocalizedTimeString(context, event.getLocalEndTime().toDate()) :
                getDescriptionText(event),
            getAlarmText(event, scheduleItemDao),
            getTrackColors(event),
            isSearchMode ?
                DateUtil.formatDate(context, event.getLocalStartTime().toLocalDate().toDate(), 22, R.string.TODAY) :
                header.text,
            isSearchMode ? event.getLocalStartTime().toDate().getDate() : header.id,
            getConnectedAttendeesCount(event),
            getEventLimitedData(event),
            getIsAdded(event),
            getAllDay(event),
            getIsLastDayOfMultiDay(event),
            getAllowAdd(event),
            getLocationText(event),
            isPresetSchedule(event, scheduleItemDao),
            false,
            event,
            null);
        return data;
    }

    /**
     * Builds a row for an ad hoc item with rank Integer.MAX_VALUE, no track colors, an empty
     * connection count and no EventLimitedData. The row is always marked added and never addable,
     * and the location address is preferred over the location name. Search mode changes only the
     * header text and id here, since the start and description texts still come from the
     * providers.
     */
    public ScheduleRowData fromAdHocEvent(AdHocScheduleItem item, boolean isSearchMode) {
        final Header header = getHeader(item);
        final ScheduleRowData data = new ScheduleRowData(
            item.getGuideId(),
            item.getId(),
            Integer.MAX_VALUE,
            item.getTitle(),
            item.getStartTime(),
            item.getEndTime(),
            getStartTimeText(item),
            getDescriptionText(item),
            ScheduleUtil.getAlarmText(item.getReminderMinutesBefore(), context),
            null,
            isSearchMode ?
                DateUtil.formatDate(context, item.getStartTime(), 22, R.string.TODAY) :
                header.text,
            isSearchMode ? item.getStartTime().getDate() : header.id,
            "", // connectionsCountString
            null, // eventLimitedData
            true, // isAdded
            item.getAllDay(),
            getIsLastDayOfMultiDay(item),
            false, // allowAdd
                    item.getLocationAddress() != null ? item.getLocationAddress() : item.getLocationName(),
            false, // isPresetSchedule
            true, // isAdHocScheduleItem
            null,
            item
        );

        return data;
    }
}
