/*
 * Supplies HeaderProvider instances for ad hoc items through the ad hoc factory base, reusing
 * HeaderProvider's AllDay, StartTime and Ending classes, so guide events and personal items get
 * the same header ids for the same case.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.persistence.AdHocScheduleItem;

import org.joda.time.LocalDate;

/**
 * The headers for ad hoc schedule items, chosen as HeaderProvider.Factory chooses them for guide
 * events.
 */
public class HeaderProviderAdHocScheduleItem {

    public static class Factory extends DisplayProviderFactoryAdHocScheduleItem<HeaderProvider> {
        private final Context context;

        public Factory(LocalDate localDate, int hourOffset, Context context) {
            super(localDate, hourOffset);
            this.context = context;
        }

        public HeaderProvider getStandard(AdHocScheduleItem item) {
            return item.getAllDay() ? new HeaderProvider.AllDay(context) : new HeaderProvider.StartTime(context, hourOffset);
        }

        public HeaderProvider getFirstDay(AdHocScheduleItem item) {
            return item.getAllDay() ? new HeaderProvider.AllDay(context) : new HeaderProvider.StartTime(context, hourOffset);
        }

        public HeaderProvider getMiddleDay(AdHocScheduleItem item) {
            // Middle days are always all-day rows, even for items that have times.
            return new HeaderProvider.AllDay(context);
        }

        public HeaderProvider getEndDay(AdHocScheduleItem item) {
            // Timed items ending today join the ID_ENDING group shared with guide events.
            return item.getAllDay() ? new HeaderProvider.AllDay(context) : new HeaderProvider.Ending(context);
        }
    }
}
