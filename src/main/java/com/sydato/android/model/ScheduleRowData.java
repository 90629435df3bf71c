/*
 * An immutable bundle of the values one schedule row displays, all worked out ahead of time so
 * that binding a row needs no further lookups or formatting. Every field is public and final and
 * is set once by the constructor, which takes them in declaration order. Each row keeps its source
 * object, a guide event or an ad hoc item, next to the display values.
 */
package com.sydato.android.model;

import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

import java.util.Date;
import java.util.List;

/**
 * Everything one row of a schedule list shows, worked out once by ScheduleRowDataFactory for
 * either a guide event (guideEvent set) or an ad hoc item (adHocScheduleItem set).
 */
public class ScheduleRowData {
    public final int guideId;
    public final long eventId;
    public final int rank;
    public final String eventTitleString;
    public final Date startDate;
    /**
     * Null for an event without an end time.
     */
    public final Date endDate;
    /**
     * Display text that is already formatted, while startDate and endDate keep the raw Date
     * values.
     */
    public final String eventStartTimeString;
    public final String eventEndTimeString;
    /**
     * Ready-made text; nothing in this class formats or changes it.
     */
    public final String alarmString;
    /**
     * Null for ad hoc items.
     */
    public final List<Integer> trackColorsList;
    /**
     * Header text and id are stored as given; this class does not relate them to the dates.
     */
    public final String headerTextString;
    public final long headerId;
    /**
     * The number of connected attendees going, or "" for none.
     */
    public final String connectionsCount;
    /**
     * Null for ad hoc items.
     */
    public final EventLimitedData eventLimitedData;
    /**
     * These flags are fixed at construction. A change, such as adding the session to a schedule,
     * needs a new ScheduleRowData, since no field can be updated.
     */
    public final boolean isAdded;
    public final boolean allDay;
    public final boolean lastDayOfMultiDay;
    public final boolean allowAdd;
    public final String locationText;
    public final boolean isPresetSchedule;
    public final boolean isAdHocEvent;
    public final GuideEvent guideEvent;
    public final AdHocScheduleItem adHocScheduleItem;

    /**
     * Takes 23 values by position, many of them the same type (several Strings, Dates and booleans
     * in a row), so two swapped arguments at a call site still compile; keep the order in step
     * with the field list.
     */
    public ScheduleRowData(int guideId,
                           long eventId,
                           int rank,
                           String eventTitleString,
                           Date startDate,
                           Date endDate,
                           String eventStartTimeString,
                           String eventEndTimeString,
                           String alarmString,
                           List<Integer> trackColorsList,
                           String headerTextString,
                           long headerId,
                           String connectionsCount,
                           EventLimitedData eventLimitedData,
                           boolean isAdded,
                           boolean allDay,
                           boolean lastDayOfMultiDay,
                           boolean allowAdd,
                           String locationText,
                           boolean isPresetSchedule,
                           boolean isAdHocEvent,
                           GuideEvent guideEvent,
                           AdHocScheduleItem adHocScheduleItem) {
        // Object arguments are stored by reference, so trackColorsList and the Dates are the
        // caller's own objects, not copies.
        this.guideId = guideId;
        this.eventId = eventId;
        this.rank = rank;
        this.eventTitleString = eventTitleString;
        this.startDate = startDate;
        this.endDate = endDate;
        this.eventStartTimeString = eventStartTimeString;
        this.eventEndTimeString = eventEndTimeString;
        this.alarmString = alarmString;
        this.trackColorsList = trackColorsList;
        this.headerTextString = headerTextString;
        this.headerId = headerId;
        this.connectionsCount = connectionsCount;
        this.eventLimitedData = eventLimitedData;
        this.isAdded = isAdded;
        this.allDay = allDay;
        this.lastDayOfMultiDay = lastDayOfMultiDay;
        this.allowAdd = allowAdd;
        this.locationText = locationText;
        this.isPresetSchedule = isPresetSchedule;
        this.isAdHocEvent = isAdHocEvent;
        this.guideEvent = guideEvent;
        this.adHocScheduleItem = adHocScheduleItem;
    }
}
