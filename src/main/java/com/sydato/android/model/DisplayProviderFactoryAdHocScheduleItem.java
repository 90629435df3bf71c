/*
 * Does the same classification as DisplayProviderFactory, but for AdHocScheduleItem through its
 * own ScheduleUtil overloads; each instance keeps one day and offset, and subclasses supply the
 * four hooks.
 */
package com.sydato.android.model;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;

import org.joda.time.LocalDate;

/**
 * DisplayProviderFactory for ad hoc schedule items: picks the provider for the standard (single
 * day) case, or for the first, a middle or the last day of a multi-day item.
 */
public abstract class DisplayProviderFactoryAdHocScheduleItem<T> {
    protected final LocalDate localDate;
    /**
     * Handed to every ScheduleUtil check and kept for subclasses that build time texts.
     */
    protected final int hourOffset;

    public DisplayProviderFactoryAdHocScheduleItem(LocalDate localDate, int hourOffset) {
        this.localDate = localDate;
        this.hourOffset = hourOffset;
    }

    /**
     * Checks in the same order as DisplayProviderFactory.get, so guide events and ad hoc items on
     * the same day fall into matching cases.
     */
    public T get(AdHocScheduleItem item) {
        if (!ScheduleUtil.isMultiDayEvent(hourOffset, item)) {
            return getStandard(item);
        } else if (ScheduleUtil.isFirstDay(localDate, hourOffset, item)) {
            return getFirstDay(item);
        } else if (ScheduleUtil.isEndDay(localDate, hourOffset, item)) {
            return getEndDay(item);
        } else {
            return getMiddleDay(item);
        }
    }

    public abstract T getStandard(AdHocScheduleItem item);

    public abstract T getFirstDay(AdHocScheduleItem item);

    public abstract T getMiddleDay(AdHocScheduleItem item);

    public abstract T getEndDay(AdHocScheduleItem item);
}
