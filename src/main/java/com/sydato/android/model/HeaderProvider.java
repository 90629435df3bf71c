/*
 * Gives each schedule row its Header: the factory classifies the event for the day shown and
 * returns one of three providers, and the row then asks that provider with its own times and zone.
 * All-day and middle-day rows share one fixed header, timed rows are grouped by start instant, and
 * timed rows on their last day share the ending header.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Chooses the header a schedule row goes under: timed rows are grouped by start time, all-day
 * rows and the last days of multi-day events each under one header of their own.
 */
public abstract class HeaderProvider implements DisplayProvider<Header> {

    /**
     * Ignores the times; every row it serves gets the same text and ID_ALL_DAY, so these rows form
     * one group.
     */
    public static class AllDay extends HeaderProvider {
        private final Context context;

        public AllDay(Context context) {
            this.context = context;
        }

        @Override
        public Header get(LocalDateTime start, LocalDateTime end, LocalDate localDate, DateTimeZone timeZone) {
            return new Header(context.getString(R.string.ALL_DAY_EVENT), Header.ID_ALL_DAY);
        }
    }

    /**
     * Rows starting at the same moment share a header, whose id is that moment.
     */
    public static class StartTime extends HeaderProvider {
        private final Context context;
        private final int hourOffset;

        public StartTime(Context context, int hourOffset) {
            this.context = context;
            this.hourOffset = hourOffset;
        }

        @Override
        public Header get(LocalDateTime start, LocalDateTime end, LocalDate localDate, DateTimeZone timeZone) {
            // start must not be null here. The id is the start in the given zone as epoch
            // milliseconds, so two rows starting at 10:00 in the same zone share a header, while
            // rows at 10:00 and 10:15 get two headers.
            return new Header(ScheduleUtil.getDateTimeString(context, start, localDate, hourOffset),
                    start.toDateTime(timeZone).getMillis());
        }
    }

    /**
     * Fixed text and ID_ENDING put every timed multi-day event that ends today under one header.
     */
    public static class Ending extends HeaderProvider {
        private final Context context;

        public Ending(Context context) {
            this.context = context;
        }

        @Override
        public Header get(LocalDateTime start, LocalDateTime end, LocalDate localDate, DateTimeZone timeZone) {
            return new Header(context.getString(R.string.EVENT_ENDING_TODAY), Header.ID_ENDING);
        }
    }

    /**
     * Matches StartTimeStringProvider.Factory, so a row's header agrees with its start-time text.
     */
    public static class Factory extends DisplayProviderFactory<HeaderProvider> {
        private final Context context;

        public Factory(LocalDate localDate, int hourOffset, Context context) {
            super(localDate, hourOffset);
            this.context = context;
        }

        public HeaderProvider getStandard(GuideEvent event) {
            return event.getAllDay() ? new AllDay(context) : new StartTime(context, hourOffset);
        }

        public HeaderProvider getFirstDay(GuideEvent event) {
            // On its first day a timed multi-day event is grouped by its start, like any timed
            // row.
            return event.getAllDay() ? new AllDay(context) : new StartTime(context, hourOffset);
        }

        public HeaderProvider getMiddleDay(GuideEvent event) {
            return new AllDay(context);
        }

        public HeaderProvider getEndDay(GuideEvent event) {
            // On its last day a timed event goes under the ending header rather than its start
            // time, which lies on an earlier day.
            return event.getAllDay() ? new AllDay(context) : new Ending(context);
        }
    }
}
