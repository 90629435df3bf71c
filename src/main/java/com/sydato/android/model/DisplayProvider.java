/*
 * Implemented by HeaderProvider and DescriptionProvider; the time zone lets an implementation turn
 * the local start into an instant, as HeaderProvider.StartTime does.
 */
package com.sydato.android.model;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Gives one piece of a schedule row's display (a header, a time text) for an event running from
 * start to end (end may be null), as shown on the day localDate.
 */
public interface DisplayProvider<T> {

    T get(LocalDateTime start, LocalDateTime end, LocalDate localDate, DateTimeZone timeZone);
}
