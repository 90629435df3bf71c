/*
 * Converts between the app's date forms: strings from the guide database and the web services,
 * java.util.Date, and Joda-Time values. It also formats them for display. Guide strings are parsed
 * by trying a list of SimpleDateFormat patterns in order in a given time zone, and are written
 * back in the same SQL pattern for queries. Display methods either use the platform's DateUtils
 * with a Context, or clone a shared DateFormat and set its time zone. The shared 12/24-hour
 * formatter is replaced by initializeTimeFormatter, which should therefore run before any
 * Context-free date-and-time strings are built.
 */
package com.sydato.util;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.StringRes;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses the date strings of the guide database and the web services, and formats dates for
 * display in the user's locale.
 *
 * Guide database times are "yyyy-MM-dd HH:mm:ss" (sometimes with a 'T' between date and time) in
 * the guide's time zone; web service ("builder") times are ISO 8601 with an offset.
 */
public class DateUtil {

    /**
     * Output pattern of getGuideDateString. It matches the first SPACE_PATTERNS entry, so strings
     * written with it parse back. Its fixed-width fields also sort as text in time order.
     */
    private static final String SQL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Patterns tried in order by the iso8601 parsers; each one may match a prefix of the text.
     */
    private static final String[] SPACE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
    /**
     * The same patterns with the 'T' forms first. Order matters because parsing stops at the first
     * pattern that matches from the start. For "2019-03-05 10:30" under SPACE_PATTERNS, the
     * seconds pattern fails and the minutes pattern gives 10:30:00, and a bare date gives
     * midnight.
     */
    private static final String[] T_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * The user's time format (12 or 24 hour), set by initializeTimeFormatter; used by the
     * formatters that take no Context.
     */
    private static DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);

    public static void initializeTimeFormatter(Context context) {
        // Replaces the default-locale short time format with one that follows the user's 12 or 24
        // hour setting. Every later getDateTimeString and getDateTimeRangeString call uses it.
        timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
    }

    // region Parsing

    public static DateTime builderTimeStringToDateTime(String builderTime) {
        // withOffsetParsed keeps the offset written in the text as the DateTime's zone instead of
        // converting to the default zone, so "+02:00" stays at +02:00. Malformed text throws
        // IllegalArgumentException.
        return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(builderTime);
    }

    public static String dateTimeToBuilderTimeString(DateTime dateTime) {
        // Always printed in UTC with milliseconds; for example, 10:00 at +02:00 becomes
        // 08:00:00.000Z.
        return ISODateTimeFormat.dateTime().withZoneUTC().print(dateTime);
    }

    /**
     * An ISO 8601 timestamp with an offset, or null when the text is empty or not a timestamp.
     */
    public static Date parseIsoTimestamp(String timestamp) {
        if (timestamp == null || timestamp.isEmpty()) {
            return null;
        }
        try {
            // Unlike builderTimeStringToDateTime, a parse failure becomes null instead of an
            // exception. The offset only fixes the instant, since a Date has no zone.
            return ISODateTimeFormat.dateTimeParser().parseDateTime(timestamp).toDate();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A guide database time ("yyyy-MM-dd HH:mm:ss") in the default time zone.
     */
    public static Date iso8601ToDate(String text) {
        return iso8601ToDate(text, TimeZone.getDefault());
    }

    public static Date iso8601ToDate(String text, TimeZone timeZone) {
        return parse(text, timeZone, SPACE_PATTERNS);
    }

    /**
     * A guide database time written "yyyy-MM-dd'T'HH:mm:ss", in the default time zone.
     */
    public static Date iso8601WithT_ToDate(String text) {
        return iso8601WithT_ToDate(text, TimeZone.getDefault());
    }

    public static Date iso8601WithT_ToDate(String text, TimeZone timeZone) {
        return parse(text, timeZone, T_PATTERNS);
    }

    /**
     * A local time string of the guide database, read in the device's time zone.
     */
    public static Date getLocalizedDate(Context context, String localTime) {
        return parse(localTime, TimeZone.getDefault(), SPACE_PATTERNS);
    }

    private static Date parse(String text, TimeZone timeZone, String[] patterns) {
        // Null or empty text gives null before any pattern is tried. Text that no pattern matches
        // also gives null, never an exception, because parse with a ParsePosition returns null on
        // failure.
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (String pattern : patterns) {
            // A new format is made for each attempt, since SimpleDateFormat is not thread-safe and
            // its zone is set per call. Locale.US keeps digits and separators fixed whatever the
            // device language.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // A null zone falls back to the device's default zone, the same rule as every other
            // zone parameter in this class.
            format.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
            // ParsePosition 0 parses from the start and ignores any text after the match. Trailing
            // fractions or offsets are therefore dropped, and the time is read in timeZone.
            Date date = format.parse(text, new ParsePosition(0));
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    // endregion

    // region Guide database strings

    /**
     * The date as a guide database time in the guide's time zone, for comparisons in queries.
     */
    public static String getGuideDateString(Date date, TimeZone timeZone) {
        // Uses the same Locale.US and zone rule as parse, so a date written here and parsed with
        // SPACE_PATTERNS in the same zone gives back the same time to the second.
        SimpleDateFormat format = new SimpleDateFormat(SQL_PATTERN, Locale.US);
        format.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
        return format.format(date);
    }

    // endregion

    // region Display

    public static String getDateString(Date date) {
        // Medium date in the default locale and the default zone; unlike getDateTimeString, it
        // takes no zone.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /**
     * Date and time in the guide's time zone, with the user's time format.
     */
    public static String getDateTimeString(Date date, TimeZone timeZone) {
        // Both parts go through format(), so the date and the time are shown in the same zone.
        return format(DateFormat.getDateInstance(DateFormat.MEDIUM), date, timeZone) + " " + format(timeFormatter, date, timeZone);
    }

    /**
     * The start date and time followed by the end: only its time when it ends on the same day,
     * unless alwaysShowEndDate is set.
     */
    public static String getDateTimeRangeString(Date start, Date end, TimeZone timeZone, boolean alwaysShowEndDate) {
        String startString = getDateTimeString(start, timeZone);
        // The same-day test uses the guide's zone. A range from 23:00 to 01:00 there crosses
        // midnight, so the end gets its own date even if the device zone would put both on one
        // day.
        String endString = alwaysShowEndDate || !isSameDay(start, end, timeZone)
                ? getDateTimeString(end, timeZone)
                : format(timeFormatter, end, timeZone);
        return startString + " - " + endString;
    }

    private static String format(DateFormat format, Date date, TimeZone timeZone) {
        // The shared formatter is cloned before its zone is set, so timeFormatter keeps its own
        // zone for other callers.
        DateFormat copy = (DateFormat) format.clone();
        copy.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
        return copy.format(date);
    }

    public static String getLocalizedTimeString(Context context, Date date) {
        return android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    public static String getLocalizedDateString(Context context, Date date) {
        return getLocalizedDateString(context, date, true);
    }

    public static String getLocalizedDateString(Context context, Date date, boolean showYear) {
        // One of the two year flags is always set, so the year is shown or hidden as asked.
        int flags = DateUtils.FORMAT_SHOW_DATE | (showYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR);
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    public static String getLocalizedDateTime(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * The date once, followed by the start and end times.
     */
    public static String getLocalizedDateTimeRangeSameDay(Context context, Date start, Date end) {
        return DateUtils.formatDateRange(context, start.getTime(), end.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    public static String formatTime(Context context, Date date) {
        return getLocalizedTimeString(context, date);
    }

    public static String formatDateTime(Context context, Date date, int flags) {
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    /**
     * The word for today (the given string resource) when the date is today, else the date
     * formatted with the DateUtils flags.
     */
    public static String formatDate(Context context, Date date, int flags, @StringRes int todayRes) {
        // The today check uses the device's zone through DateUtils.isToday, whatever zone the date
        // belongs to.
        if (isToday(date)) {
            return context.getString(todayRes);
        }
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    /**
     * The range between two dates; the end day is included.
     */
    public static String formatDateRange(Context context, Date start, Date end, int flags) {
        // DateUtils treats the end as exclusive, so one millisecond is added to keep the end day.
        return DateUtils.formatDateRange(context, start.getTime(), end.getTime() + 1, flags);
    }

    /**
     * The date as, for example, "Mar 5, 2019", keeping the date's own time zone.
     */
    public static String formatStartDate(DateTime date) {
        // withZone(date.getZone()) prints the day as seen in the DateTime's own zone, not the
        // device's. For example, 01:00 at +09:00 is printed on its own day even where a western
        // zone would place it on the day before.
        return DateTimeFormat.mediumDate().withZone(date.getZone()).print(date);
    }

    // endregion

    // region Comparisons

    public static boolean isToday(Date date) {
        // A null date is never today.
        return date != null && DateUtils.isToday(date.getTime());
    }

    public static boolean isSameDay(Date first, Date second) {
        return isSameDay(first, second, TimeZone.getDefault());
    }

    private static boolean isSameDay(Date first, Date second, TimeZone timeZone) {
        if (first == null || second == null) {
            return false;
        }
        DateTimeZone zone = DateTimeZone.forTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
        // Both instants are turned into calendar days in the same zone. 23:30 and 00:30 the next
        // morning are an hour apart but on different days, while 00:10 and 23:50 of one day count
        // as the same day.
        return new DateTime(first, zone).toLocalDate().equals(new DateTime(second, zone).toLocalDate());
    }

    /**
     * Whether the date is from now to one hour from now.
     */
    public static boolean isInNextHour(Date date) {
        // Past times, even by a millisecond, are false, and so are times more than an hour ahead;
        // both ends of the hour are included.
        if (date == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        return date.getTime() >= now && date.getTime() <= now + DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * Whole days between the two times when days are taken to start hourOffset hours after
     * midnight, so an event running into the small hours stays on its first day.
     */
    public static int getDaysBetween(LocalDateTime start, LocalDateTime end, int hourOffset) {
        // With hourOffset 5, a start at 20:00 on day 1 and an end at 03:00 on day 2 both move back
        // to day 1 (15:00 and 22:00), giving 0; with an offset of 0 the result would be 1. The
        // result is negative when end is before start.
        LocalDate startDay = start.minusHours(hourOffset).toLocalDate();
        LocalDate endDay = end.minusHours(hourOffset).toLocalDate();
        return Days.daysBetween(startDay, endDay).getDays();
    }

    /**
     * Midnight GMT of the date.
     */
    public static Calendar localDateToGMTCalendar(LocalDate date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear() zeroes the time fields and milliseconds that getInstance set from the current
        // time, so the result is exactly midnight GMT. Joda months run 1 to 12 and Calendar months
        // 0 to 11, hence the minus one below.
        calendar.clear();
        calendar.set(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        return calendar;
    }

    /**
     * The number of days from start to end, both included: 1 for the same day.
     */
    public static int getDateRange(Calendar start, Calendar end) {
        // Both calendars are expected to be midnight GMT, as made by localDateToGMTCalendar, so
        // the difference is a whole number of days with no daylight-saving hour. For example, the
        // 5th to the 7th is 2 days, plus 1 gives 3.
        long days = (end.getTimeInMillis() - start.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS;
        return (int) days + 1;
    }

    // endregion
}
