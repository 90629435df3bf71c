/*
 * Chooses the start-time label of a schedule row: the all-day text, a time string from
 * ScheduleUtil, or an ending-today or ending-tomorrow text. The two factories choose among these
 * per kind of day, one for guide events and one for ad hoc items, using the same rules. Standard
 * and first days show all-day or a time, middle days always show all-day, and end days show
 * all-day or an ending text.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public abstract class StartTimeStringProvider implements DisplayProvider<String> {
    public static class AllDay extends StartTimeStringProvider {

        private final Context context;

        public AllDay(Context context) {
            this.context = context;
        }

        @Override
        public String get(LocalDateTime start, LocalDateTime end, LocalDate localDate, DateTimeZone timeZone) {
            return context.getString(R.string.ALL_DAY_EVENT);
        }
    }

    /**
     * Ignores end and timeZone, so the text depends only on start, the display day and hourOffset.
     */
    public static class Time extends StartTimeStringProvider {
        private Context context;
        private int hourOffset;

        public Time(Context context, int hourOffset) {
            this.context = context;
            this.hourOffset = hourOffset;
        }

        @Override
        public String get(LocalDateTime start, LocalDateTime end, LocalDate localDate, DateTimeZone timeZone) {
            return ScheduleUtil.getDateTimeString(context, start, localDate, hourOffset);
        }
    }

    /**
     * Built only by the factories' end-day methods for items not flagged all day; end must be
     * non-null.
     */
    public static class Ending extends StartTimeStringProvider {

        private Context context;

        public Ending(Context context) {
            this.context = context;
        }

        @Override
        public String get(LocalDateTime start, LocalDateTime end, LocalDate localDate, DateTimeZone timeZone) {
            // Compares calendar dates only. An end on the display day gives the ending-today text,
            // and an end on any other date, not just the next one, gives the ending-tomorrow text.
            return end.toLocalDate().equals(localDate) ? context.getString(R.string.EVENT_ENDING_TODAY) : context.getString(R.string.EVENT_ENDING_TOMORROW);
        }
    }

    public static class Factory extends DisplayProviderFactory<StartTimeStringProvider> {
        private final Context context;

        public Factory(LocalDate localDate, int hourOffset, Context context) {
            super(localDate, hourOffset);
            this.context = context;
        }

        public StartTimeStringProvider getStandard(GuideEvent event) {
            return event.getAllDay() ? new AllDay(context) : new Time(context, hourOffset);
        }

        public StartTimeStringProvider getFirstDay(GuideEvent event) {
            return event.getAllDay() ? new AllDay(context) : new Time(context, hourOffset);
        }

        /**
         * Middle days ignore the event's all-day flag, matching ScheduleRowDataFactory, which
         * shows such days as all day.
         */
        public StartTimeStringProvider getMiddleDay(GuideEvent event) {
            return new AllDay(context);
        }

        public StartTimeStringProvider getEndDay(GuideEvent event) {
            return event.getAllDay() ? new AllDay(context) : new Ending(context);
        }
    }

    public static class AdHocScheduleFactory extends DisplayProviderFactoryAdHocScheduleItem<StartTimeStringProvider> {
        private final Context context;

        public AdHocScheduleFactory(LocalDate localDate, int hourOffset, Context context) {
            super(localDate, hourOffset);
            this.context = context;
        }

        public StartTimeStringProvider getStandard(AdHocScheduleItem item) {
            return item.getAllDay() ? new AllDay(context) : new Time(context, hourOffset);
        }

        public StartTimeStringProvider getFirstDay(AdHocScheduleItem item) {
            return item.getAllDay() ? new AllDay(context) : new Time(context, hourOffset);
        }

        public StartTimeStringProvider getMiddleDay(AdHocScheduleItem item) {
            return new AllDay(context);
        }

        public StartTimeStringProvider getEndDay(AdHocScheduleItem item) {
            return item.getAllDay() ? new AllDay(context) : new Ending(context);
        }
    }
}
