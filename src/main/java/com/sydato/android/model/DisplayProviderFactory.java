/*
 * Classifies a guide event against the day shown and calls one of four hooks, each returning the
 * subclass's provider type. localDate and hourOffset are fixed at construction, so one factory
 * serves one day; another day needs a new factory.
 */
package com.sydato.android.model;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.LocalDate;

/**
 * Picks the display provider for a guide event on the day being shown: one for an event within a
 * single day, and one each for the first, a middle and the last day of a multi-day event. Days
 * are taken with the hour offset applied, as ScheduleUtil does.
 */
public abstract class DisplayProviderFactory<T> {
    protected final LocalDate localDate;
    protected final int hourOffset;

    public DisplayProviderFactory(LocalDate localDate, int hourOffset) {
        this.localDate = localDate;
        this.hourOffset = hourOffset;
    }

    /**
     * Order matters: the multi-day test runs first, and a multi-day event that is on neither its
     * first nor its last day falls through to getMiddleDay.
     */
    public T get(GuideEvent event) {
        if (!ScheduleUtil.isMultiDayEvent(hourOffset, event)) {
            return getStandard(event);
        } else if (ScheduleUtil.isFirstDay(localDate, hourOffset, event)) {
            return getFirstDay(event);
        } else if (ScheduleUtil.isEndDay(localDate, hourOffset, event)) {
            return getEndDay(event);
        } else {
            return getMiddleDay(event);
        }
    }

    public abstract T getStandard(GuideEvent event);

    public abstract T getFirstDay(GuideEvent event);

    public abstract T getMiddleDay(GuideEvent event);

    public abstract T getEndDay(GuideEvent event);
}
