/*
 * Formats an event time relative to a reference date. A time on the same day shows as a time only,
 * other days show a weekday and date, and the TOMORROW string is used when the event falls on the
 * next day. The fields are set only in the constructor, and all actual formatting goes through the
 * supplied FormatDateTime.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.sydato.android.R;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class IdiomaticDateString {

    private Context context;
    private LocalDateTime time;
    private LocalDate currentDate;
    private DateTimeZone timeZone;
    private LocalDate userCurrentDate;
    private FormatDateTime formatter;
    /**
     * Hours subtracted from time before comparing days. With an offset of 4, a time of 02:00 on
     * the day after currentDate shifts back onto currentDate and is shown as a bare time.
     */
    private int hourOffset;

    public IdiomaticDateString(Context context,
                               LocalDateTime time,
                               LocalDate currentDate,
                               DateTimeZone timeZone,
                               LocalDate userCurrentDate,
                               FormatDateTime formatter,
                               int hourOffset) {

        this.context = context;
        this.time = time;
        this.currentDate = currentDate;
        this.timeZone = timeZone;
        this.userCurrentDate = userCurrentDate;
        this.formatter = formatter;
        this.hourOffset = hourOffset;

    }

    /**
     * Uses TOMORROW only when the device's default zone equals timeZone, userCurrentDate equals
     * currentDate, and the offset-shifted time lands exactly one day after currentDate. Otherwise
     * it falls back to the plain date-time string.
     */
    public String getDateTimeStringWithWords() {
        boolean sameTimeZone = DateTimeZone.getDefault().equals(timeZone);
        boolean showTomorrow = sameTimeZone && needsDateString() && userCurrentDate.isEqual(currentDate) &&
                Days.daysBetween(currentDate, time.minusHours(hourOffset).toLocalDate()).getDays() == 1;
        if (showTomorrow) {
            String tomorrow = context.getString(R.string.TOMORROW);
            tomorrow += ", ";
            tomorrow += formatter.formatDateString(context, time, DateUtils.FORMAT_SHOW_TIME);
            return tomorrow;
        }
        return getDateTimeString();
    }

    /**
     * Unlike the date-time variant, this applies no hourOffset and also requires the same year. Only
     * a difference of exactly one day returns "Tomorrow".
     */
    public String getDateStringWithWords() {
        final boolean sameTimeZone = DateTimeZone.getDefault().equals(timeZone);
        final boolean showTomorrow = sameTimeZone && userCurrentDate.isEqual(currentDate) &&
                time.getYear() == currentDate.getYear() &&
                Days.daysBetween(currentDate, time.toLocalDate()).getDays() == 1;
        if (showTomorrow) {
            return context.getString(R.string.TOMORROW);
        }
        return getDateString();
    }

    private boolean needsDateString() { return !this.time.minusHours(hourOffset).toLocalDate().isEqual(currentDate); }

    /**
     * Prefixes the date and a comma only when the shifted time is not on currentDate.
     */
    private String getDateTimeString(){
        String dateString = needsDateString() ? getDateString() : "";
        if (!TextUtils.isEmpty(dateString)) {
            dateString += ", ";
            dateString += formatter.formatDateString(context, time, DateUtils.FORMAT_SHOW_TIME);
        } else {
            dateString = formatter.formatDateString(context, time, DateUtils.FORMAT_SHOW_TIME);
        }

        return dateString;
    }

    /**
     * The year is shown only when time's year differs from currentDate's; this check uses the
     * unshifted time.
     */
    private String getDateString(){
        if (time.getYear() != currentDate.getYear()) {
            return formatter.formatDateString(context, time, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
        } else {
            return formatter.formatDateString(context, time, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR);
        }
    }
}
