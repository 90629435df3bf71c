/*
 * Picks the end-time text of a schedule row: a factory classifies the event for the day shown and
 * returns one of three small providers, which the row then asks with its start, end, day and zone.
 * Every provider returns "" rather than null, and both factories give the same answers for guide
 * events and ad hoc items.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Chooses the text for a row's end-time slot. All-day rows and the middle days of multi-day
 * events show none; a timed event shows its end time, with the date on the first day of a
 * multi-day event.
 */
public abstract class DescriptionProvider implements DisplayProvider<String> {

    /**
     * Used for all-day rows and for every middle day; it ignores all its arguments.
     */
    public static class Empty extends DescriptionProvider {
        @Override
        public String get(LocalDateTime start, LocalDateTime end, LocalDate localDate, DateTimeZone timeZone) {
            return "";
        }
    }

    /**
     * The end time, with its date only when it falls on another day; empty with no end.
     */
    public static class EndTime extends DescriptionProvider {
        private final Context context;
        /**
         * Passed unchanged to ScheduleUtil.getDateTimeString along with the day shown.
         */
        private final int hourOffset;

        public EndTime(Context context, int hourOffset) {
            this.context = context;
            this.hourOffset = hourOffset;
        }

        @Override
        public String get(LocalDateTime start, LocalDateTime end, LocalDate localDate, DateTimeZone timeZone) {
            // A missing end yields "" rather than passing null to ScheduleUtil.
            return end == null ? "" : ScheduleUtil.getDateTimeString(context, end, localDate, hourOffset);
        }
    }

    /**
     * The end date and time; empty with no end.
     */
    public static class EndDateTime extends DescriptionProvider {
        private final Context context;

        public EndDateTime(Context context) {
            this.context = context;
        }

        @Override
        public String get(LocalDateTime start, LocalDateTime end, LocalDate localDate, DateTimeZone timeZone) {
            return end == null ? "" : ScheduleUtil.getDateTimeStringWithDate(context, end, localDate);
        }
    }

    /**
     * Example: a timed event from Monday 09:00 to Wednesday 17:00 gets EndDateTime on Monday,
     * Empty on Tuesday and EndTime on Wednesday; marked all-day, it gets Empty on all three days.
     */
    public static class Factory extends DisplayProviderFactory<DescriptionProvider> {
        private final Context context;

        public Factory(LocalDate localDate, int hourOffset, Context context) {
            super(localDate, hourOffset);
            this.context = context;
        }

        public DescriptionProvider getStandard(GuideEvent event) {
            return event.getAllDay() ? new Empty() : new EndTime(context, hourOffset);
        }

        /**
         * The end lies on a later day, so the date is shown with the time.
         */
        public DescriptionProvider getFirstDay(GuideEvent event) {
            return event.getAllDay() ? new Empty() : new EndDateTime(context);
        }

        /**
         * Empty even for timed events, since the event neither starts nor ends on this day.
         */
        public DescriptionProvider getMiddleDay(GuideEvent event) {
            return new Empty();
        }

        /**
         * The end falls on the day shown, so the time alone is used.
         */
        public DescriptionProvider getEndDay(GuideEvent event) {
            return event.getAllDay() ? new Empty() : new EndTime(context, hourOffset);
        }
    }

    /**
     * Mirrors Factory for ad hoc items.
     */
    public static class AdHocScheduleFactory extends DisplayProviderFactoryAdHocScheduleItem<DescriptionProvider> {
        private final Context context;

        public AdHocScheduleFactory(LocalDate localDate, int hourOffset, Context context) {
            super(localDate, hourOffset);
            this.context = context;
        }

        /**
         * Same choice as Factory.getStandard; keep both factories in step when changing either
         * one.
         */
        public DescriptionProvider getStandard(AdHocScheduleItem item) {
            return item.getAllDay() ? new Empty() : new EndTime(context, hourOffset);
        }

        public DescriptionProvider getFirstDay(AdHocScheduleItem item) {
            return item.getAllDay() ? new Empty() : new EndDateTime(context);
        }

        public DescriptionProvider getMiddleDay(AdHocScheduleItem item) {
            return new Empty();
        }

        public DescriptionProvider getEndDay(AdHocScheduleItem item) {
            return item.getAllDay() ? new Empty() : new EndTime(context, hourOffset);
        }
    }
}
