/*
 * Shares a single Joda-Time formatter for PATTERN among all callers; Joda formatters are immutable
 * and thread-safe, so one instance serves everyone.
 */
package com.sydato.android.parsing;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The date-time form the guide database stores and compares as text, e.g.
 * "2016-03-01 09:30:00".
 */
public class SqlDateTimeFormatter {

    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern(PATTERN);

    private SqlDateTimeFormatter() {
    }

    public static DateTimeFormatter get() {
        return FORMATTER;
    }
}
