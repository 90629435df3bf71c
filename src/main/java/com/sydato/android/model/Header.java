/*
 * Immutable pair of header text and grouping id; rows with equal ids belong under one header.
 */
package com.sydato.android.model;

/**
 * The section header a schedule row is listed under: its text, and an id shared by every row
 * under the same header.
 */
public class Header {

    /**
     * The id of the header over all-day rows (all-day events and the middle days of multi-day
     * events).
     */
    public static final long ID_ALL_DAY = -1L;

    /**
     * The id of the header over the rows of multi-day events ending on the day shown.
     */
    public static final long ID_ENDING = -3L;

    public final String text;
    /**
     * Either one of the negative constants below or, for timed rows, a start instant in epoch
     * milliseconds from HeaderProvider.StartTime.
     */
    public final long id;

    public Header(String text, long id) {
        this.text = text;
        this.id = id;
    }
}
