/*
 * Builds a search-result session from raw strings, parsing start and end at construction with the
 * SQL pattern in the guide's time zone into Date instants.
 */
package com.sydato.android.model;

import android.text.TextUtils;

import com.sydato.android.parsing.SqlDateTimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A session found by a guide search. Its start and end come from the guide database as local
 * times of the guide's time zone; either is null when missing or unreadable.
 */
public class Event extends GBObject {

    public static final String TYPE = "event";

    /**
     * Not set by the constructor, so it stays false until assigned.
     */
    public boolean allDay;
    public final Date startDate;
    public final Date endDate;

    public Event(String name, String description, String id, String track, String location,
                 String startDate, String endDate, TimeZone timeZone) {
        super(name, description, id, track, location, TYPE);
        this.startDate = parse(startDate, timeZone);
        this.endDate = parse(endDate, timeZone);
    }

    private static Date parse(String dateTime, TimeZone timeZone) {
        if (TextUtils.isEmpty(dateTime)) {
            return null;
        }
        // A fresh formatter per call, so no formatter state is shared between calls; Locale.US
        // keeps digits and symbols independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat(SqlDateTimeFormatter.PATTERN, Locale.US);
        // With no zone given, the formatter keeps the device's default zone.
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        try {
            return format.parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
