package com.sydato.android.schedule.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.controller.Now;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.Alert;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.MyScheduleItemWrapper;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.ScheduleReminderUtil;
import com.sydato.persistence.ScheduleSyncUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideProvider;
import com.sydato.persistence.migration.MyScheduleItemCreator;
import com.sydato.sync.SystemTimestampProvider;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.Util1;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.d.i;
import org.greenrobot.greendao.d.k;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Static helpers for the schedule screens: track parsing, date and range text, saved per-guide
 * preferences, conflict detection, My Schedule and alarm changes, and ad-hoc calendar items. The
 * formatters are static, so initialize must run before the deprecated string methods that use
 * FORMAT_TIME.
 */
public class ScheduleUtil {
    private static final int PRESET_SCHEDULE = 3;

    private static final String TAG = "ScheduleUtil";

    private static final String PURPOSE_SCHEDULE = "Schedule";
    private static final String PURPOSE_SCHEDULE_TRACK = "Schedule Track";
    private static final String PREFERENCE_NAME = "SCHEDULE";
    private static final String SHOW_MY_SCHEDULE_KEY = "showMySchedule_";
    private static final String LAST_VIEWED_DATE_KEY_PREFIX = "lastViewedDate_";

    private static DateFormat FORMAT_TIME;
    private static DateTimeFormatter FORMAT_MONTH_DAY = DateTimeFormat.forPattern("MMM d").withLocale(Locale.getDefault());
    private static DateTimeFormatter FORMAT_MONTH_DAY_YEAR = DateTimeFormat.mediumDate().withLocale(Locale.getDefault());
    private static final String START_DATE = "startDate";

    public static Comparator<GuideEvent> guideEventComparator = new Comparator<GuideEvent>() {
        @Override public int compare(GuideEvent lhs, GuideEvent rhs) {
            return lhs.getRank().compareTo(rhs.getRank());
        }
    };

    public static void initialize(Context context) {
        if (FORMAT_TIME == null) {
            FORMAT_TIME = android.text.format.DateFormat.getTimeFormat(context);
        }

        FORMAT_MONTH_DAY = FORMAT_MONTH_DAY.withLocale(context.getResources().getConfiguration().locale);
        FORMAT_MONTH_DAY_YEAR = FORMAT_MONTH_DAY_YEAR.withLocale(context.getResources().getConfiguration().locale);
    }

    public static boolean matchesTracks(GuideEvent event, long[] tracks) {

        if (event == null) {
            return false;
        }

        // An empty track filter matches every non-null event.
        if (tracks.length == 0) {
            return true;
        }

        return Util1.intersects(getTracks(event), tracks);
    }

    private static long[] getTracks(GuideEvent event) {

        List<Long> trackList = new ArrayList<>();

        // Split on a literal pipe
        for (String trackId : event.getTracks().split("\\|")) {
            if (!TextUtils.isEmpty(trackId)) {
                try {

                    trackList.add(Long.parseLong(trackId));

                } catch (NumberFormatException e) {
                    CrashlyticsUtil.setKeyGuideId(event.getGuideId().intValue());
                    CrashlyticsUtil.setKeyEventId(event.getId());
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }

        long[] tracks = new long[trackList.size()];
        for (int idx = 0; idx < trackList.size(); idx++) {
            tracks[idx] = trackList.get(idx);
        }

        return tracks;
    }

    /**
     * Determines if the date is the first day of a ad-hoc event
     * @param date the original day
     * @param timeZoneOffset the time zone offset in hours
     * @param event the event
     */
    public static boolean isFirstDay(LocalDate date, int timeZoneOffset, AdHocScheduleItem event) {
        // Subtracting the offset shifts the start before taking its date. With an offset of 2, a
        // start at 01:00 counts as the previous day.
        LocalDate startDate = LocalDateTime.fromDateFields(event.getStartTime()).minusHours(timeZoneOffset).toLocalDate();
        return date.isEqual(startDate);
    }

    /**
     * Determines if the date is the end day of a ad-hoc event
     * @param date the original day
     * @param timeZoneOffset the time zone offset in hours
     * @param event the event
     */
    public static boolean isEndDay(LocalDate date, int timeZoneOffset, AdHocScheduleItem event) {
        // Only events with an end time have an end day. Standard events throw here rather than
        // returning false.
        if (event.getEndTime() == null) {
            throw new RuntimeException("isEndDay is undefined for standard events.");
        }
        LocalDate endDate = LocalDateTime.fromDateFields(event.getEndTime()).minusHours(timeZoneOffset).toLocalDate();
        return date.isEqual(endDate);
    }

    /**
     * Determines if the event is a multi day event
     * @param timeZoneOffset the time zone offset in hours
     * @param event the event
     */
    public static boolean isMultiDayEvent(int timeZoneOffset, AdHocScheduleItem event) {
        if (event.getStartTime() == null || event.getEndTime() == null) {
            return false;
        }
        LocalDateTime startDate = LocalDateTime.fromDateFields(event.getStartTime());
        LocalDateTime endDate = LocalDateTime.fromDateFields(event.getEndTime());
        return DateUtil.getDaysBetween(startDate, endDate, timeZoneOffset) >= 1;
    }

    /**
     * Determines if the date is the first day of a multi-day event
     * @param date the original day
     * @param timeZoneOffset the time zone offset in hours
     * @param event the event information
     */
    public static boolean isFirstDay(LocalDate date, int timeZoneOffset, GuideEvent event) {
        LocalDate startDate = event.getLocalStartTime().minusHours(timeZoneOffset).toLocalDate();
        return date.isEqual(startDate);
    }

    /**
     * Determines if the date is the end day of a multi-day event
     * @param date the original day
     * @param timeZoneOffset the time zone offset in hours
     * @param event the event information
     */
    public static boolean isEndDay(LocalDate date, int timeZoneOffset, GuideEvent event) {
        if (event.getLocalEndTime() == null) {
            throw new RuntimeException("isEndDay is undefined for standard events.");
        }
        LocalDate endDate = event.getLocalEndTime().minusHours(timeZoneOffset).toLocalDate();
        return date.isEqual(endDate);
    }

    /**
     * Determines if the event is a multi day event
     * @param timeZoneOffset the time zone offset in hours
     * @param event the event information
     */
    public static boolean isMultiDayEvent(int timeZoneOffset, GuideEvent event) {
        LocalDateTime startDate = event.getLocalStartTime();
        LocalDateTime endDate = event.getLocalEndTime();
        if (startDate == null || endDate == null){
            return false;
        }
        return DateUtil.getDaysBetween(startDate, endDate, timeZoneOffset) >= 1;
    }

    /**
     * Both flags are boxed and may be null. Null counts as not limited.
     */
    public static boolean isLimitedEvent(GuideEvent event) {
        return event.getRequireLogin() != null && event.getRequireLogin()
                && event.getMaxCapacity() != null && event.getMaxCapacity() > 0;
    }

    public static boolean isStandardEvent(GuideEvent event, int offset) {
        return isStandardEvent(event.getLocalStartTime(), event.getLocalEndTime(), offset);
    }

    /**
     * A missing end counts as standard. Otherwise both ends are shifted by the offset, and the
     * event is standard when they land on the same date.
     */
    public static boolean isStandardEvent(LocalDateTime start, LocalDateTime end, int offset) {
        if (end == null) {
            return true;
        }

        // compare offset date
        return start.minusHours(offset).toLocalDate().isEqual(end.minusHours(offset).toLocalDate());
    }

    /**
     * Determines whether all events are in the past or not.
     * @param data The user session data
     * @return true if the data contains no events in the future
     */
    public static boolean isAllEventsInPast(MyScheduleData data) {
        for(Integer position : data.getPositions()){
            // Strictly after now means upcoming. An event starting this instant counts as past.
            if(data.getStartDate(position).compareTo(DateTime.now().toDate()) > 0){
                return false;
            }
        }
        return true;
    }

    public static boolean isEventInPast(GuideEvent e) {
        // Converting through the guide's time zone makes "past" depend on the guide's clock, not
        // the device's. A start equal to now counts as past.
        return e.getLocalStartTime()
                .toDateTime(GlobalsUtil.GUIDE.getSummary().dateTimeZone)
                .compareTo(DateTime.now()) <= 0;
    }

    @Deprecated
    public static String getRangeString(LocalDateTime start, LocalDateTime end) {
        String startDateTimeStr = getDateTimeString(start, end.toLocalDate());
        String endDateTimeStr = getDateTimeString(end, start.toLocalDate());
        return startDateTimeStr + " - " + endDateTimeStr;
    }

    /**
     * Gets a range string. Each side shows only the time if it is on the same date as the other side,
     * otherwise the date is included as well.
     * @param start start date
     * @param end end date
     */
    public static String getRangeString(Context context, LocalDateTime start, LocalDateTime end) {
        String startDateTimeStr = getDateTimeString(context, start, end.toLocalDate());
        String endDateTimeStr = getDateTimeString(context, end, start.toLocalDate());
        return startDateTimeStr + " - " + endDateTimeStr;
    }

    /**
     * Different from getRangeString, the start shows its date unless it is today.
     * The end shows its date if it differs from the start date.
     * @param context context
     * @param start start date
     * @param end end date
     */
    public static String getRangeStringWithDate(Context context, LocalDateTime start, LocalDateTime end) {
        // The start is compared to today, so it shows its date unless it is today. The end is
        // compared to the start's date.
        String startDateTimeStr = getDateTimeString(context, start, LocalDate.now());
        String endDateTimeStr = getDateTimeString(context, end, start.toLocalDate());
        return startDateTimeStr + " - " + endDateTimeStr;
    }

    /**
     * Returns start and end dates in the format "start date - end date".
     * @param context context
     * @param start the start LocalDateTime
     * @param end the end LocalDateTime
     */
    public static String getDateRangeString(Context context, LocalDateTime start, LocalDateTime end){
        String startDateTimeStr = getDateString(context, start, end.toLocalDate());
        String endDateTimeStr = getDateString(context, end, start.toLocalDate());
        return startDateTimeStr + " - " + endDateTimeStr;
    }

    @Deprecated
    public static String getDateTimeString(LocalDateTime time, LocalDate date) {
        StringBuilder sb;
        if (needsDateString(time, date)) {
            sb = getDateString(time, date);
        } else {
            sb = new StringBuilder();
        }

        if (sb.length() != 0) {
            sb.append(", ");
        }

        return sb.append(FORMAT_TIME.format(time.toDate())).toString();
    }

    public static String getDateTimeString(Context context, LocalDateTime time, LocalDate date) {
        String dateTimeString = "";
        if (needsDateString(time, date)) {
            dateTimeString = getDateString(context, time, date);
        }

        // The separator is added only when a date was printed, so a same-day time comes out as
        // just the time.
        if (dateTimeString.length() != 0) {
            dateTimeString += ", ";
        }
        // capitalize "noon"
        return (dateTimeString + DateUtil.formatDateTime(context, time.toDate(), DateUtils.FORMAT_SHOW_TIME)).replace("noon", "Noon");
    }

    /**
     * Gets the date and time information
     * @param startTime the time to format
     * @return String with date and time information
     */
    public static String getScheduleLocalizedDateTime(Context context, Date startTime) {
        return DateUtil.getDateString(startTime) + context.getString(R.string.DATE_TIME_SEPARATOR_TEXT) + " "  + DateUtil.getLocalizedTimeString(context, startTime);
    }

    /**
     * same as getDateTimeString except uses the eventTimezoneOffset for determining whether to show the date string
     * @return String with date and time information
     */
    public static String getDateTimeString(Context context, LocalDateTime time, LocalDate date, int eventTimezoneOffset) {
        // Only the decision to show the date uses the shifted time. Both the printed date and the
        // printed time use the unshifted value.
        LocalDateTime eventTime = time.minusHours(eventTimezoneOffset);
        String dateTimeString = "";
        if (needsDateString(eventTime, date)) {
            dateTimeString = getDateString(context, time, date);
        }

        if (dateTimeString.length() != 0) {
            dateTimeString += ", ";
        }
        // capitalize "noon"
        return (dateTimeString + DateUtil.formatDateTime(context, time.toDate(), DateUtils.FORMAT_SHOW_TIME)).replace("noon", "Noon");
    }

    /**
     * same as getDateTimeString except it will always include the date
     */
    public static String getDateTimeStringWithDate(Context context, LocalDateTime startLocalDate, LocalDate date) {
        String dateTimeString = getDateString(context, startLocalDate, date);
        if (dateTimeString.length() != 0) {
            dateTimeString += ", ";
        }
        return dateTimeString + DateUtil.formatDateTime(context, startLocalDate.toDate(), DateUtils.FORMAT_SHOW_TIME);
    }

    private static boolean needsDateString(LocalDateTime time, LocalDate date) {
        return !time.toLocalDate().isEqual(date);
    }

    @Deprecated
    public static StringBuilder getDateString(LocalDateTime time, LocalDate date) {
        StringBuilder sb;
        if (time.getYear() != date.getYear()) {
            sb = new StringBuilder(FORMAT_MONTH_DAY_YEAR.print(time));
        } else {
            sb = new StringBuilder(FORMAT_MONTH_DAY.print(time));
        }
        return sb;
    }

    public static String getDateString(Context context, LocalDateTime time, LocalDate date) {
        return getDateString(context, time.toLocalDate(), date);
    }

    //requires LocalDate to be displayed and lastDate for the year if there year should be displayed
    public static String getDateString(Context context, LocalDate firstDate, LocalDate lastDate){
        // The year is printed only when the two dates fall in different years.
        if (firstDate.getYear() != lastDate.getYear()) {
            return DateUtil.formatDateTime(context, firstDate.toDate(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
        } else {
            return DateUtil.formatDateTime(context, firstDate.toDate(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
        }
    }

    public static boolean hasStartDate(Activity a) {
        return a.getIntent().hasExtra(START_DATE);
    }

    public static LocalDate getStartDate(Activity activity) {
        // This fails if the extra is missing or not an ISO date. Callers check hasStartDate first.
        return LocalDate.parse(activity.getIntent().getStringExtra(START_DATE));
    }

    public static void clearStartDate(Activity activity) {
        activity.getIntent().removeExtra(START_DATE);
    }

    private static String getLastViewedDateKey(int guideId) {
        return LAST_VIEWED_DATE_KEY_PREFIX + guideId;
    }

    /**
     * Determines whether there is a remembered date
     * @param context is the current context
     * @param guideId is the current guide id
     */
    public static boolean hasLastViewedDate(Context context, int guideId){
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String key = getLastViewedDateKey(guideId);
        return pref.contains(key);
    }

    /**
     * Returns the last viewed date from shared preferences
     * @param context is the current context
     * @param guideId is the current guide id
     */
    public static LocalDate getLastViewedDate(Context context, int guideId){
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String key = getLastViewedDateKey(guideId);
        String dateString = pref.getString(key, null);
        // A missing key returns null rather than a default date.
        if(dateString == null){
            return null;
        }
        return LocalDate.parse(dateString);
    }

    /**
     * Sets the last viewed date to be stored in shared preferences
     * @param context is the current context
     * @param date is the current Date
     * @param guideId is the current guide id
     */
    public static void setLastViewedDate(Context context, LocalDate date, int guideId) {
        // Stored as ISO yyyy-MM-dd, the same form LocalDate.parse reads back.
        String dateString = date.toString();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String key = getLastViewedDateKey(guideId);
        pref.edit().putString(key, dateString).apply();
    }

    private static String getMyScheduleVisibilityKey(int guideId) {
        return SHOW_MY_SCHEDULE_KEY + guideId;
    }

    /**
     * Determines whether "My Schedule" should be shown on the Schedule tab.
     * @param context is the current context
     * @param guideId is the current guide id
     */
    public static boolean shouldShowMySchedule(Context context, int guideId) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String key = getMyScheduleVisibilityKey(guideId);
        //false by default
        return pref.getBoolean(key, false);
    }

    /**
     * Sets "My Schedule" visibility to be stored in shared preferences
     * @param context is the current context
     * @param visible determines whether the toggle is shown or not
     * @param guideId is the current guide id
     */
    public static void setShowMySchedule(Context context, boolean visible, int guideId) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String key = getMyScheduleVisibilityKey(guideId);
        pref.edit().putBoolean(key, visible).apply();
    }

    public static void saveOriginalArguments(Bundle args) {
        // The flag makes the first call the only one that records values. Later calls keep the
        // original track, tracks and filter mode even after these have changed.
        if (!args.getBoolean("original_saved", false)) {
            args.putString("original_track", args.getString("track"));
            args.putString("original_tracks", args.getString("tracks"));

            args.putString("original_filterMode", args.getString("filterMode"));
            args.putBoolean("original_saved", true);
        }
    }

    /**
     * Only the track keys are restored. The filter mode stays as it is.
     */
    public static void restoreTracksToOriginal(Bundle args) {
        args.putString("track", args.getString("original_track"));
        args.putString("tracks", args.getString("original_tracks"));
    }

    public static boolean isAttending(Bundle args) {
        if (args == null) {
            return false;
        }

        String filterMode = args.getString("filterMode");
        return "has_alert".equals(filterMode);
    }

    public static void setIsAttending(Bundle args, boolean value) {
        // Turning attendance off stores an empty string rather than removing the key.
        args.putString("filterMode", value ? "has_alert" : "");
    }

    /**
     * Determines whether the menu item is a Schedule Track
     *
     * @param item the menu item in question
     */
    public static boolean isScheduleTrack(GuideMenuItem item) {
        return PURPOSE_SCHEDULE_TRACK.equals(item.getPurpose());
    }

    /**
     * Determines whether the toggle should be shown on the Schedule Tab.
     * For this to return true, the current menu item and another menu item must pair
     * a Schedule (or, for the current item, a Schedule Track) with a My Schedule.
     * @param args the arguments from the bundle
     */
    public static boolean enableMyScheduleToggle(Bundle args) {

        // special case when the toggle has been disabled
        if (args != null && args.containsKey("enableMyScheduleToggle")) {
            // Any stored value other than "false", including null, enables the toggle.
            return !"false".equals(args.getString("enableMyScheduleToggle"));
        }

        // Without menu persistence or a positive guide id, the toggle stays off.
        MenuItemsPersistence menuItemsPersistence =
                Persistence.MENU_ITEMS_PERSISTENCE != null && GlobalsUtil.GUIDE_ID > 0 ?
                        Persistence.MENU_ITEMS_PERSISTENCE.get(GlobalsUtil.GUIDE_ID) : null;

        // sanity check
        if (menuItemsPersistence != null) {
            List<GuideMenuItem> menuItems = menuItemsPersistence.getAllItems();
            return shouldEnableScheduleToggle(menuItemsPersistence.getCurrentItem(), menuItems);
        } else {
            return false;
        }
    }

    public static boolean shouldEnableScheduleToggle(GuideMenuItem currentItem, List<GuideMenuItem> menuItems) {

        // sanity check
        if (currentItem == null || menuItems == null || menuItems.isEmpty()) {
            return false;
        }

        // Only the current item's purpose decides the direction. A Schedule Track pairs with My
        // Schedule, but My Schedule only pairs with a plain Schedule.
        for (GuideMenuItem menuItem : menuItems) {

            // check if they have both views
            boolean hasScheduleAndMySchedule =
                    (PURPOSE_SCHEDULE.equals(currentItem.getPurpose()) || PURPOSE_SCHEDULE_TRACK.equals(currentItem.getPurpose()))
                    && "My Schedule".equals(menuItem.getPurpose());

            boolean hasMyScheduleAndSchedule = "My Schedule".equals(currentItem.getPurpose())
                    && PURPOSE_SCHEDULE.equals(menuItem.getPurpose());

            if (hasScheduleAndMySchedule || hasMyScheduleAndSchedule) {
                return true;
            }
        }

        // If we get to this point, then we have neither
        return false;
    }

    /**
     * Determines whether there is a schedule available.
     * @param guide the guide to check for a Schedule or Schedule Track menu item
     */
    public static boolean isScheduleAvailable(Context context, Guide guide) {
        return GuideUtil.getMenuItemsWithPurpose(context, guide, PURPOSE_SCHEDULE).size() > 0
                || GuideUtil.getMenuItemsWithPurpose(context, guide, PURPOSE_SCHEDULE_TRACK).size() > 0;
    }

    /**
     * Loads the myScheduleItems
     * @param context the context
     */
    public static List<MyScheduleItem> loadMyScheduleItems(Context context) {
        MyScheduleItemDao myScheduleItemDao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        // load existing MyScheduleItem data
        final i<MyScheduleItem> queryBuilder = myScheduleItemDao != null ? myScheduleItemDao.queryBuilder() : null;
        return queryBuilder != null ? queryBuilder.a(queryBuilder.b(
                MyScheduleItemDao.Properties.GuideId.a(GlobalsUtil.GUIDE_ID),
                        MyScheduleItemDao.Properties.Hidden.a(false)), new k[0]).d() : null;
    }

    /**
     * Incorporates original schedule state to decide whether to allow a filter toggle
     * "My Schedule" / "All Event" switcher
     * @param args being passed to the Schedule Fragment
     * @param guide the current guide
     */
    public static boolean enableScheduleFilter(Context context, Bundle args, Guide guide) {
        if (guide == null) {
            return false;
        }
        //special case when the toggle has been disabled
        if (args.containsKey("enableScheduleFilter")) {
            // This override is the opposite of the toggle one: only the exact string "true"
            // enables the filter.
            return "true".equals(args.getString("enableScheduleFilter"));
        }
        // if there are no event tracks, exit early
        if (guide.getDatabase(context).getSession().getGuideTrackDao().count() <= 0) {
            return false;
        }
        // if the view is already a "my schedule" view, then early return and exit
        if ("has_alert".equals(args.getString("filterMode"))) {
            return false;
        }
        // if the previous menu item has only one track, then early return and exit
        return getOriginalTrackArray(args).size() != 1;
    }

    public static void setTitle(ScheduleActivity scheduleActivity) {
        ActionBar actionBar = scheduleActivity.getSupportActionBar();
        String title = getTitle(scheduleActivity);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
    }

    private static String getTitle(ScheduleActivity scheduleActivity) {

        Bundle args = scheduleActivity.getIntent().getExtras();

        // A "title" extra wins even when it is empty. An empty title then falls back to the
        // default string instead of the menu name.
        String title = args != null && args.containsKey("title") ?
                args.getString("title") : getTitleFromMenuItem(scheduleActivity);

        return TextUtils.isEmpty(title) ? scheduleActivity.getString(R.string.GUIDE_OPTIONS_SCHEDULE_TITLE) : title;
    }

    private static String getTitleFromMenuItem(ScheduleActivity scheduleActivity) {
        List<GuideMenuItem> menuItems = scheduleActivity.getGuide().getDatabase(scheduleActivity).getSession().getGuideMenuItemDao().loadAll();
        String title = null;

        Bundle args = scheduleActivity.getIntent().getExtras();

        if (args != null && args.containsKey("track") && !TextUtils.isEmpty(args.getString("track"))) {
            String trackString = "track=" + args.getString("track");

            // When several menu items match, the last one wins. The URL test is a substring match,
            // so "track=1" also matches "track=12".
            for (GuideMenuItem menuItem : menuItems) {
                if (PURPOSE_SCHEDULE_TRACK.equals(menuItem.getPurpose()) && menuItem.getUrl().contains(trackString)) {
                    title = menuItem.getName();
                }
            }
        }

        if (title == null) {
            for (GuideMenuItem menuItem : menuItems) {
                if (PURPOSE_SCHEDULE.equals(menuItem.getPurpose())) {
                    title = menuItem.getName();
                }
            }
        }

        return title;
    }

    /**
     * An empty collection is treated as before the event, not after it.
     */
    public static int getNowPosition(Collection<LocalDate> dates, DateTimeZone dateTimeZone) {
        if (dates.isEmpty()) {
            throw new Now.BeforeEventException();
        }

        return getCurrentPosition(dates, dateTimeZone, DateTime.now());
    }

    /**
     * Detects whether schedule has event happening now or not.
     * Returns true if the current time falls within one of the dates, false otherwise.
     * @param dates the dates in question
     * @param dateTimeZone the dateTime zone for guide
     * @return true if some event is happening now or false otherwise
     */
    public static boolean isEventHappening(Collection<LocalDate> dates, DateTimeZone dateTimeZone) {

        // no dates to check
        if (dates == null || dates.isEmpty()) {
            return false;
        }

        // before the first or after the last date means nothing is happening
        try {
            getCurrentPosition(dates, dateTimeZone, DateTime.now());
            return true;
        } catch (Now.BeforeEventException e) {
            return false;
        } catch (Now.AfterEventException e) {
            return false;
        }
    }

    /**
     * Walks the dates in order and returns the index of the first day whose end, midnight of the
     * next day in the guide zone, is still ahead. The dates must be sorted ascending. Only the
     * first date is checked for "before". If every day has ended, AfterEventException is thrown.
     */
    private static int getCurrentPosition(Collection<LocalDate> dates, DateTimeZone dateTimeZone, DateTime dateTime) {
        int position = 0;
        for (LocalDate date : dates) {
            // Only the first date can make the time count as before the event. A time between two
            // listed days falls through to the next later day.
            if (position == 0 && isBeforeStartOfDay(dateTime, date, dateTimeZone)) {
                throw new Now.BeforeEventException();
            }
            if (isBeforeEndOfDay(dateTime, date, dateTimeZone)) {
                return position;
            }
            position++;
        }

        throw new Now.AfterEventException();
    }

    private static boolean isBeforeEndOfDay(DateTime dateTime, LocalDate date, DateTimeZone dateTimeZone) {
        return dateTime.isBefore(date.plusDays(1).toDateTimeAtStartOfDay(dateTimeZone));
    }

    /**
     * Get whether the date time is before the start of the day
     *
     * @param dateTimeZone - guide timezone event
     * @return is before day start
     */
    private static boolean isBeforeStartOfDay(DateTime dateTime, LocalDate date, DateTimeZone dateTimeZone) {
        return dateTime.isBefore(date.toDateTimeAtStartOfDay(dateTimeZone));
    }

    /**
     * Gets the trackArray associated with these bundle arguments
     * @param args the arguments used for the bundle
     */
    public static List<Long> getTrackArray(Bundle args){

        if(args == null){
            return Collections.emptyList();
        }

        String trackString = args.getString("track");
        // Ids from "track" come first, then those from "tracks". Duplicates are kept.
        String tracksString = args.getString("tracks");

        // The private parser always returns a new mutable list, so addAll is allowed. That is not
        // true of the emptyList returned when args is null.
        List<Long> resultList = getTrackArray(trackString);
        resultList.addAll(getTrackArray(tracksString));
        return resultList;
    }

    /**
     * Get original tracks from ScheduleActivity args
     */
    public static List<Long> getOriginalTrackArray(Bundle args){
        if(args == null){
            return Collections.emptyList();
        }

        String trackString = args.getString("original_track");
        String tracksString = args.getString("original_tracks");

        List<Long> resultList = getTrackArray(trackString);
        resultList.addAll(getTrackArray(tracksString));
        return resultList;
    }

    public static long[] getTracks(Bundle args) {
        List<Long> trackIds = getTrackArray(args);
        long[] tracksLongArray = new long[trackIds.size()];
        for (int i = 0; i < tracksLongArray.length; i++) {
            tracksLongArray[i] = trackIds.get(i);
        }
        return tracksLongArray;
    }

    public static List<Integer> getTrackColors(GuideEvent event, GuideTrackDao guideTrackDao) {
        return getTrackColors(getTracks(event, guideTrackDao));
    }

    /**
     * Gets a list of GuideTracks associated with a GuideEvent. Returns an empty list
     * if the query runs out of memory or fails.
     * @param event the guide event
     * @param guideTrackDao the user guide track dao
     */
    public static List<GuideTrack> getTracks(GuideEvent event, GuideTrackDao guideTrackDao) {

        List<GuideTrack> tracks = new ArrayList<>();

        List<Long> trackIds = getTrackArray(event.getTracks());

        // Out-of-memory and SQLite failures both leave the empty list. The caller cannot tell a
        // failure from an event with no tracks.
        try {
            tracks = guideTrackDao.queryBuilder().a(GuideTrackDao.Properties.Id.a(trackIds), new k[0]).d();
        } catch (OutOfMemoryError error) {
            // try to catch when out of memory errors happen
        } catch (SQLiteException error) {
            return tracks;
        }

        return tracks;
    }

    public static List<GuideTrack> getColoredTracks(GuideEvent event, GuideTrackDao guideTrackDao) {
        List<Long> trackIds = getTrackArray(event.getTracks());
        final i<GuideTrack> queryBuilder = guideTrackDao.queryBuilder();
        // Keeps only tracks that have a non-null, non-empty hex value, so each result can carry a
        // color.
        return guideTrackDao.queryBuilder()
                .a(queryBuilder.b(
                        GuideTrackDao.Properties.Id.a(trackIds),
                        GuideTrackDao.Properties.HexValue.b(),
                        GuideTrackDao.Properties.HexValue.b("")),
                        new k[]{}).d();
    }

    public static List<Integer> getTrackColors(List<GuideTrack> tracks) {
        List<Integer> trackColors = new ArrayList<>();
        for (GuideTrack track : tracks) {
            addTrackColors(track, trackColors);
        }
        return trackColors;
    }

    private static List<Long> getTrackArray(String trackString){

        if(trackString == null){
            return new ArrayList<>();
        }

        // Comma wins over pipe when both appear. A string with neither is split on pipe, which
        // yields the whole string as one id.
        String delimiter = getDelimiter(trackString, ",", "\\|");

        List<Long> trackIds = new ArrayList<>();
        for (String trackId : trackString.split(delimiter)) {
            try {
                if (!TextUtils.isEmpty(trackId)) {
                    trackIds.add(Long.parseLong(trackId));
                }
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return trackIds;
    }

    private static String getDelimiter(String trackString, String ...delimiters){
        for(String d : delimiters){
            // Each delimiter is used as a regex fragment, so the pipe has to be passed escaped as
            // "\\|".
            if(trackString.matches(String.format(".*%s.*", d))){
                return d;
            }
        }
        return "\\|";
    }

    private static void addTrackColors(final GuideTrack track, final List<Integer> trackColors) {
        Integer trackColor = getColor(track);
        if (trackColor != null) {
            trackColors.add(trackColor);
        }
    }

    /**
     * Returns null for an empty value, or one Color.parseColor rejects. Callers drop tracks that
     * have no usable color.
     */
    public static Integer getColor(GuideTrack track) {
        String hexValue = track.getHexValue();
        if (TextUtils.isEmpty(hexValue)) {
            return null;
        }

        try {
            return Color.parseColor(hexValue);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * returns the alarm text associated with a given GuideEvent.  If the event does not have an associated alarm
     * set, we return null
     * @param eventId the guideEventId
     * @param myScheduleItemDao the myScheduleItemDao
     * @param context the current context
     */
    public static String getAlarmText(final long eventId, final MyScheduleItemDao myScheduleItemDao, Context context, boolean excludeNone, boolean abbr) {
        final MyScheduleItem myScheduleItem = myScheduleItemDao.load(eventId);
        // A hidden item counts as not on the schedule and gets no alarm text.
        if(myScheduleItem == null || myScheduleItem.getHidden()){
            return null;
        }else{
            // The stored prior is in milliseconds. If it is null, unboxing it throws here.
            final long minutes = TimeUnit.MILLISECONDS.toMinutes(myScheduleItem.getPrior());
            if (excludeNone && minutes == 0) {
                return null;
            }

            return abbr ? getAlarmTextShortened((int) minutes, context) : getAlarmText((int)minutes, context);
        }
    }

    /**
     * returns the alarm text for the given number of minutes before an event,
     * or the "none" text for zero minutes
     * @param minutes number of minutes
     * @param context the current context
     */
    public static String getAlarmText(int minutes, Context context) {
        if (minutes == 0) {
            return context.getString(R.string.NONE);
        }

        String numeration = "";
        // Each unit is truncated. For example, 90 minutes reads as 1 hour and 2000 minutes as 1
        // day, because the limits are 60, 1440 (one day) and 10080 (one week).
        if (minutes < 60) {
            numeration = context.getResources().getQuantityString(R.plurals.TIME_MINUTES, minutes, minutes);
        } else if (minutes < 1440) {
            int hours = minutes / 60;
            numeration = context.getResources().getQuantityString(R.plurals.TIME_HOURS, hours, hours);
        } else if (minutes < 10080) {
            int days = minutes / 1440;
            numeration = context.getResources().getQuantityString(R.plurals.TIME_DAYS, days, days);
        } else {
            int weeks = minutes / 10080;
            numeration = context.getResources().getQuantityString(R.plurals.TIME_WEEKS, weeks, weeks);
        }

        return context.getString(R.string.TIME_STRING_BEFORE, numeration);
    }

    public static String getAlarmTextShortened(int minutes, Context context) {

        // Zero or negative minutes read as "none". The long form treats only zero that way.
        if (minutes <= 0) {
            return context.getString(R.string.NONE);
        }

        String numeration;
        if (minutes < 60) {
            numeration = context.getString(R.string.TIME_MINUTES_ABBREVIATION, minutes);
        } else if (minutes < 1440) {
            int hours = minutes / 60;
            numeration = context.getString(R.string.TIME_HOURS_ABBREVIATION, hours);
        } else if (minutes < 10080) {
            int days = minutes / 1440;
            // Days use the full plural form even in the abbreviated text.
            numeration = context.getResources().getQuantityString(R.plurals.TIME_DAYS, days, days);
        } else {
            int weeks = minutes / 10080;
            numeration = context.getString(R.string.TIME_WEEKS_ABBREVIATION, weeks);
        }

        return numeration;
    }

    /**
     * @param event detects guide event has limited conflict or not
     * @param guide the current guide
     */
    public static boolean hasLimitedMyScheduleConflicts(Context context, GuideEvent event, Guide guide) {
        List<GuideEvent> eventList = getMyScheduleConflict(context, event, guide);
        for (GuideEvent conflict : eventList) {
            if (isLimitedEvent(conflict)) {
                return true;
            }
        }
        return false;
    }

    public static List<GuideEvent> getMyScheduleConflict(
            Context context,
            GuideEvent event,
            com.sydato.persistence.guide.Guide guide) {

        // The persistence guide is swapped for the downloaded one with the same id. If that guide
        // is not downloaded, the lookup fails in the overload below.
        final Guide guideObject = GuideSet.get().getDownloadedWithId((int) guide.getId().longValue());
        return getMyScheduleConflict(context, event, guideObject);
    }

    /**
     * retrieves a list of all GuideEvents associated with eventId of the current guideId that still overlap and are not hidden
     * @param context the current context
     * @param event detects events start and end time
     * @param guide the current guide
     */
    public static List<GuideEvent> getMyScheduleConflict(
            Context context,
            GuideEvent event,
            Guide guide) {

        GuidebookDatabase database = new GuidebookDatabase(context);

        MyScheduleItemDao myScheduleItemDao = database.newAppSession().getMyScheduleItemDao();

        // Get all events marked as scheduled
        i<MyScheduleItem> qb = myScheduleItemDao.queryBuilder();

        // Get all schedule items for which...
        List<MyScheduleItem> myScheduleItems =
                qb.a(
                        // guideId is the same and
                        qb.b(MyScheduleItemDao.Properties.GuideId
                                        .a(guide.getGuideId()),

                                        // not hidden
                                        MyScheduleItemDao.Properties.Hidden
                                        .a(false)
                        ),
                        new k[]{}
                ).d();

        // update the event information so we can get start/end times
        event.setDates(guide.getSummary().dateTimeZone);

        final GuideEventDao guideEventDao = guide.getDatabase(context).getSession().getGuideEventDao();
        List<GuideEvent> result = new ArrayList<GuideEvent>();

        // go through the potentially conflicting events and see if there's really a conflict
        for (MyScheduleItem item : myScheduleItems) {

            // My Schedule items share their ids with guide events. Items whose event is not in
            // this guide's database are skipped.
            GuideEvent otherEvent = guideEventDao.load(item.getId());
            if (otherEvent == null) {
                continue;
            }

            // all-day events can be ignored
            if (otherEvent.getAllDay()) {
               continue;
            }

            otherEvent.setDates(guide.getSummary().dateTimeZone);

            // The event under test is usually on My Schedule too, so it matches itself and appears
            // in its own result.
            if (hasTimeConflict(event, otherEvent)) {
                result.add(otherEvent);
            }
        }

        sortGuideEventList(result);

        return result;
    }

    public static List<GuideEvent> getMyScheduleConflict(Context context, MyScheduleData data, Guide guide) {
        GuideEventDao guideEventDao = guide.getDatabase(context).getSession().getGuideEventDao();
        Set<Long> eventIdSet = new HashSet<>();
        List<GuideEvent> conflictList = new ArrayList<>();
        for(Integer position : data.getPositions()){
            long eventId = data.getEventId(position);
            // The load is not checked for null, so a schedule entry with no matching event throws
            // here.
            GuideEvent e = guideEventDao.load(eventId);
            e.setDates(guide.getSummary().dateTimeZone);

            List<GuideEvent> overlap = getMyScheduleConflict(context, e, guide);
            for (GuideEvent conflict : overlap) {
                //prevent duplicates from showing up
                if (!eventIdSet.contains(conflict.getId())) {
                    eventIdSet.add(conflict.getId());
                    conflictList.add(conflict);
                }
            }
        }
        sortGuideEventList(conflictList);
        return conflictList;
    }

    public static void sortGuideEventList(List<GuideEvent> list) {
        Collections.sort(list, guideEventComparator);
    }

    /**
     * @param eventA detects second event has conflict with first event or not
     * @param eventB detects event B's start and end time
     */
    public static boolean hasTimeConflict(GuideEvent eventA, GuideEvent eventB) {

        long aStart = eventA.getInterval().getStartMillis();
        long aEnd = eventA.getInterval().getEndMillis();

        long bStart = eventB.getInterval().getStartMillis();
        long bEnd = eventB.getInterval().getEndMillis();

        // check if there has time conflict,
        if (aStart <= bStart && bStart < aEnd) {
            return true;
        }

        // End-based checks only run when B has an end time string. Without one, B counts as a
        // point and conflicts only when its start falls in [aStart, aEnd).
        if (!TextUtils.isEmpty(eventB.getLocalEndTimeString())) {
            // check if there has time conflict,
            if (aStart < bEnd && bEnd <= aEnd) {
                return true;
            }

            //For a complete overlap.
            if (bStart <= aStart && aStart < bEnd) {
                return true;
            }

            // Both sides of this test are bEnd, so it reduces to bEnd <= aEnd. Together with the
            // start-inside-A check, that catches B wholly inside A.
            if (bEnd <= aEnd && aEnd <= bEnd) {
                return true;
            }
        }

        return false;
    }

    public static void setAlarm(
            int prior,
            GuideEvent guideEvent,
            GuideProvider guideProvider,
            Context context) {

        GuidebookDatabase database = new GuidebookDatabase(context);
        MyScheduleItemDao myScheduleItemDao = database.newAppSession().getMyScheduleItemDao();

        // The version is taken before any branch, so both the new-item and existing-item paths
        // stamp the same value.
        long version = ScheduleUtil.getNextVersion(context);
        Long retVal = 0L;

        MyScheduleItem myScheduleItem = myScheduleItemDao.load(guideEvent.getId());
        if (myScheduleItem == null) {
            Log.d(TAG, "setAlarm: making new MSI...");

            myScheduleItem = new MyScheduleItemCreator(
                    prior,
                    guideEvent,
                    guideProvider,
                    new SystemTimestampProvider(),
                    version).toMyScheduleItem();

            // The item is registered before it is first saved, so the stored row reflects the
            // registration attempt.
            new EventRegistration().registerSession(context, myScheduleItem, guideEvent);
            retVal = myScheduleItemDao.insertOrReplace(myScheduleItem);
        } else {
            Log.d(TAG, "setAlarm: MSI already exists...");

            // status 1 means registered
            if (myScheduleItem.getStatus() != 1) {
                Log.d(TAG, "setAlarm: status not set to REGISTERED, registering...");

                // not registered yet, so register again
                new EventRegistration().registerSession(context, myScheduleItem, guideEvent);
                myScheduleItem.setHidden(false);
                myScheduleItem.setProductIdentifier(guideProvider.getProductIdentifier());
                myScheduleItem.setEdited(new SystemTimestampProvider().getTimestamp());
            }
            myScheduleItem.setReceived(version);
        }

        Log.d(TAG, "setAlarm: retVal = " + retVal);

        // retVal is still 0 when the item already existed, so this block runs for both new and
        // existing items. It is skipped only when insertOrReplace returned -1.
        if (retVal != -1) {

            // The check uses the stored prior, read before setPrior below overwrites it. That way
            // an alarm scheduled under the old value is cancelled before the new one is created.
            if (myScheduleItem.getPrior() != null && myScheduleItem.getPrior() > 0) {
                cancelEventAlertAlarm(context, guideEvent.getId(), guideEvent.getName(), guideProvider.getProductIdentifier());
            }

            createEventAlertAlarm(context, prior, guideEvent, guideProvider.getProductIdentifier(), guideProvider.getGuideId(), false);
            // prior comes in minutes but is stored in milliseconds. For example, 15 is stored as
            // 900000. getAlarmText converts it back with TimeUnit.
            myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(prior));
            myScheduleItemDao.updateInTx(myScheduleItem);
        }

        // Every case, a reminder of 0 included, pushes local changes and then pulls.
        ScheduleUtil.syncUpDown(context, SessionState.getInstance());

        // notify that My Schedule changed
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * @param alert the alert
     * @param guideTimeZone the timezone from the event
     * @param guideId the guide id
     * @param output passed on to the reminder util
     */
    @Deprecated
    public static void createEventAlertAlarm(
            Context context,
            Alert alert,
            TimeZone guideTimeZone,
            int guideId,
            boolean output) {
        ScheduleReminderUtil.createEventAlertAlarm(context, EventAlertAlarm.class, alert, guideTimeZone, guideId, output);
    }

    /**
     * @param prior the number of minutes prior to the event
     * @param event the GuideEvent
     * @param productIdentifier the product identifier associated with the guide
     * @param guideId the id of the associated guide
     */
    @Deprecated
    public static void createEventAlertAlarm(Context context, int prior, GuideEvent event, String productIdentifier, int guideId, boolean isPresetSchedule) {
        ScheduleReminderUtil.createEventAlertAlarm(context, EventAlertAlarm.class, prior, event, productIdentifier, GuideSet.get().getDownloadedWithId(guideId), isPresetSchedule);
    }

    /**
     * @param prior the number of minutes prior to the event
     * @param name the name of the alert
     * @param message the message text
     * @param date the date of the alert
     * @param guideId the id of the guide
     * @param eventId the event id
     * @param isPreset is it a preset event?
     */
    @Deprecated
    public static void createEventAlarm(Context context, int prior, String name, String message, Date date, int guideId, Integer eventId, boolean isPreset) {
        ScheduleReminderUtil.createEventAlarm(context, EventAlertAlarm.class, prior, name, message, date, guideId, eventId, isPreset);
    }


    public static void removeSchedule(Context context, GuideEvent guideEvent, String productIdentifier) {
        GuidebookDatabase database = new GuidebookDatabase(context);
        MyScheduleItemDao myScheduleItemDao = database.newAppSession().getMyScheduleItemDao();

        MyScheduleItem oldItem = myScheduleItemDao.load(guideEvent.getId());

        if (oldItem != null) {
            long version = getNextVersion(context);

            // first try to unregister from the backend
            new EventRegistration().unregisterSession(context, oldItem, guideEvent);
            oldItem.setReceived(version);
            myScheduleItemDao.updateInTx(oldItem);
            new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, oldItem).setHidden(true);

            // cancel any reminder alarms that are currently scheduled
            cancelEventAlertAlarm(context, guideEvent.getId(), guideEvent.getName(), productIdentifier);
            syncUpDown(context, SessionState.getInstance());
            // notify that My Schedule changed
            EventBus.getDefault().post(new MyScheduleUpdateEvent());
        }
    }

    public static void removeTemporarySchedule(Context context, GuideEvent guideEvent, String productIdentifier) {
        GuidebookDatabase database = new GuidebookDatabase(context);

        MyScheduleItemDao myScheduleItemDao = database.newAppSession().getMyScheduleItemDao();
        myScheduleItemDao.deleteByKey(guideEvent.getId());
        // notify that My Schedule changed
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * @param eventId the guide event id of the alert being cancelled
     * @param eventName the name of the event
     * @param productIdentifier the product identifier
     */
    @Deprecated
    public static void cancelEventAlertAlarm(Context context, long eventId, String eventName, String productIdentifier) {
        ScheduleReminderUtil.cancelEventAlertAlarm(context, EventAlertAlarm.class, eventId, eventName, productIdentifier);
    }

    /**
     * Retrieves a set of event ids that belong to the user's my schedule and are visible.
     * @param dao the myScheduleItemDao
     * @param guideId the guide id
     * @return returns a set of event ids or an empty collection
     */
    public static Set<Long> getMyScheduleItemEventIds(MyScheduleItemDao dao, int guideId) {
        // Status doesn't matter since we only care what the user has added to their schedule.
        k guideCondition = MyScheduleItemDao.Properties.GuideId.a(guideId);
        k hiddenCondition = MyScheduleItemDao.Properties.Hidden.a(false);

        final i<MyScheduleItem> queryBuilder = dao.queryBuilder();
        List<MyScheduleItem> myScheduleItemList = dao.queryBuilder().a(queryBuilder.b(guideCondition, hiddenCondition), new k[0]).d();

        Set<Long> guideEventIds = new HashSet<>();

        for (MyScheduleItem myScheduleItem : myScheduleItemList) {
            guideEventIds.add(myScheduleItem.getId());
        }

        return guideEventIds;
    }

    @Deprecated
    public static boolean isReminderInFuture(GuideEvent guideEvent, DateTimeZone guideTimeZone, long notifyTime) {
        return ScheduleReminderUtil.isReminderInFuture(guideEvent, guideTimeZone, notifyTime);
    }

    public static void clearMyScheduleItemSyncDb(Context context) {
        GuidebookDatabase database = new GuidebookDatabase(context);
        database.newAppSession().getMyScheduleItemDao().deleteAll();
    }


    /**
     * @return returns the next version code
     */
    @Deprecated
    public static long getNextVersion(Context context) {
        return ScheduleSyncUtil.getNextVersion(context);
    }

    /**
     * @return returns the next ad-hoc calendar version code
     */
    @Deprecated
    public static long getAdHocScheduleItemNextVersion(Context context) {
        return ScheduleSyncUtil.getAdHocScheduleItemNextVersion(context);
    }

    public static boolean isAddedToMySchedule(Context context, long id) {
        MyScheduleItemWrapper wrapper = new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, id);
        return wrapper.exists() && !wrapper.getHidden();
    }

    public static boolean isOnWaitlist(Context context, long id) {
        MyScheduleItemWrapper wrapper = new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, id);
        // Each check reads the stored status: 1 registered, 2 waitlisted, 3 unregistered, -1
        // registering, -2 unregistering.
        return wrapper.exists() && wrapper.getMyScheduleItem().getStatus() == 2;
    }

    public static boolean isRegistering(Context context, long id) {
        MyScheduleItemWrapper wrapper = new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, id);
        return wrapper.exists() && wrapper.getMyScheduleItem().getStatus() == -1;
    }

    public static boolean isUnregistering(Context context, long id) {
        MyScheduleItemWrapper wrapper = new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, id);
        return wrapper.exists() && wrapper.getMyScheduleItem().getStatus() == -2;
    }

    public static boolean isUnregistered(Context context, long id) {
        MyScheduleItemWrapper wrapper = new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, id);
        return wrapper.exists() && wrapper.getMyScheduleItem().getStatus() == 3;
    }

    public static boolean isRegistered(Context context, long id) {
        MyScheduleItemWrapper wrapper = new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, id);
        return wrapper.exists() && wrapper.getMyScheduleItem().getStatus() == 1;
    }

    /**
     * Performs a sync of myScheduleItem delta to backend.
     * @param context the current context
     * @param sessionState the current session state
     */
    @Deprecated
    public static void syncUp(Context context, BaseSessionState sessionState) {
        ScheduleSyncUtil.syncUp(context, sessionState, EventAlertAlarm.class);
    }

    @Deprecated
    public static void syncUpDown(Context context, BaseSessionState sessionState) {
        ScheduleSyncUtil.syncUpDown(context, sessionState, EventAlertAlarm.class);
    }

    /**
     * @param context the current context
     * @param sessionState the current session state
     */
    @Deprecated
    public static void syncDown(Context context, BaseSessionState sessionState) {
        ScheduleSyncUtil.syncDown(context, sessionState, EventAlertAlarm.class);
    }

    /**
     * cancels all alarms
     */
    @Deprecated
    public static void cancelAllAlarms(Context context) {
        ScheduleReminderUtil.cancelAllAlarms(context, EventAlertAlarm.class);
    }

    /**
     * rechecks all alarms and updates or cancels them
     */
    @Deprecated
    public static void updateAllAlarms(Context context) {
        ScheduleReminderUtil.updateAllAlarms(context, EventAlertAlarm.class);
    }

    /**
     * Removes all entries in the event attendee sync database
     */
    public static void clearEventConnectionDb(Context context) {
        GuidebookDatabase database = new GuidebookDatabase(context);
        database.newAppSession().getEventConnectionDao().deleteAll();
    }

    /**
     * Determines whether the schedule event is a PresetSchedule
     * @param id the id of the current event
     * @param myScheduleItemDao database object
     */
    public static boolean isPresetSchedule(long id, MyScheduleItemDao myScheduleItemDao){
        MyScheduleItem mySchedule = myScheduleItemDao.load(id);
        if(mySchedule == null || mySchedule.getSource() == null){
            return false;
        }else{
            // Source 3 marks an item as preset. A missing source counts as not preset.
            return mySchedule.getSource().intValue() == ScheduleUtil.PRESET_SCHEDULE;
        }
    }

    /**
     * Inserts a new ad-hoc session item to the db
     * @param context the context
     * @param adHocScheduleItem the item to insert or replace to the db
     */
    public static void insertAdHocScheduleItem(Context context, AdHocScheduleItem adHocScheduleItem) {
        AdHocScheduleItemDao adHocScheduleItemDao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
        adHocScheduleItemDao.insertOrReplace(adHocScheduleItem);
        createAdHocScheduleAlarm(context, adHocScheduleItem);
    }

    /**
     * Updating ad-hoc schedule item
     *
     * @param isUserScheduleItem cancels the alarm if true, otherwise creates it
     */
    public static void updateAdHocScheduleItem(Context context, AdHocScheduleItem adHocScheduleItem, boolean isUserScheduleItem) {
        AdHocScheduleItemDao adHocScheduleItemDao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
        adHocScheduleItemDao.update(adHocScheduleItem);

        // User-owned items have their alarm cancelled rather than rescheduled.
        if (!isUserScheduleItem) {
            createAdHocScheduleAlarm(context, adHocScheduleItem);
        } else {
            cancelEventAlertAlarm(context, adHocScheduleItem.getId(), adHocScheduleItem.getTitle(), adHocScheduleItem.getProductIdentifier());
        }
    }

    /**
     * retrieves a list of all AdHocScheduleItems of the given guide that are not hidden
     * @param context the current context
     * @param guideId the id for the current guide
     */
    public static List<AdHocScheduleItem> getAdHocScheduleItems(@NonNull Context context, int guideId) {
        AdHocScheduleItemDao adHocScheduleItemDao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
        return adHocScheduleItemDao.queryBuilder().a(AdHocScheduleItemDao.Properties.GuideId.a(guideId), new k[]{AdHocScheduleItemDao.Properties.Hidden.a(false)}).d();
    }

    /**
     * Retrieves a list of all AdHocScheduleItems associated with the current guide id.
     * @param context the current context
     * @param guideId the id for the current guide
     * @param date the day to check for
     */
    public static List<AdHocScheduleItem> getAdHocScheduleItems(@NonNull Context context, int guideId, Date date) {
        // The day is taken in the device's default zone, from midnight to the next midnight.
        LocalDateTime startTime = LocalDateTime.fromDateFields(date).withTime(0, 0, 0, 0);
        LocalDateTime endTime = startTime.plusDays(1);

        // By conditioning on start less than tomorrow and end greater than
        // today, we assure that events are in today.
        AdHocScheduleItemDao adHocScheduleItemDao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
        final i<AdHocScheduleItem> qb = adHocScheduleItemDao.queryBuilder();
        // Logged-in users see public items, where userId is null, plus their own. Signed-out users
        // see only the public ones. Results are sorted by start time, title, then end time.
        if (GlobalsUtil.CURRENT_USER != null) {
            // retrieve public calendar items and those of the current user
            return qb.a(
                    AdHocScheduleItemDao.Properties.GuideId.a(guideId),
                            new k[]{AdHocScheduleItemDao.Properties.StartTime.f(endTime.toDate()),
                            AdHocScheduleItemDao.Properties.EndTime.e(startTime.toDate()),
                            AdHocScheduleItemDao.Properties.Hidden.a(false),
                            qb.a(
                                    AdHocScheduleItemDao.Properties.UserId.a(),
                                            AdHocScheduleItemDao.Properties.UserId.a(GlobalsUtil.CURRENT_USER.getId()),
                                            new k[0])}
                            ).a(AdHocScheduleItemDao.Properties.StartTime, AdHocScheduleItemDao.Properties.Title, AdHocScheduleItemDao.Properties.EndTime).d();

        } else {
            // without a logged in user, show only the public calendar items in which userId is null
            return qb.a(
                    AdHocScheduleItemDao.Properties.GuideId.a(guideId),
                            new k[]{AdHocScheduleItemDao.Properties.StartTime.f(endTime.toDate()),
                            AdHocScheduleItemDao.Properties.EndTime.e(startTime.toDate()),
                            AdHocScheduleItemDao.Properties.Hidden.a(false),
                            AdHocScheduleItemDao.Properties.UserId.a()}
                            ).a(AdHocScheduleItemDao.Properties.StartTime, AdHocScheduleItemDao.Properties.Title, AdHocScheduleItemDao.Properties.EndTime).d();
        }
    }

    public static AdHocScheduleItem getAdHocScheduleItem(@NonNull Context context, long guideId, long id) {
        AdHocScheduleItemDao adHocScheduleItemDao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
        final i<AdHocScheduleItem> qb = adHocScheduleItemDao.queryBuilder();
        // A guide id of -1 means the lookup is by id only, across all guides.
        if (guideId != -1) {
            qb.a(AdHocScheduleItemDao.Properties.GuideId.a(guideId), new k[0]);
        }
        qb.a(AdHocScheduleItemDao.Properties.Id.a(id), new k[0]);
        // If more than one row matches, the unique query throws rather than picking one.
        Object object = qb.f();
        if (object != null && object instanceof AdHocScheduleItem) {
            return (AdHocScheduleItem) object;
        }
        return null;
    }

    public static AdHocScheduleItem getAdHocScheduleItemWithClientId(@NonNull Context context, long guideId, String clientId) {
        AdHocScheduleItemDao adHocScheduleItemDao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
        final i<AdHocScheduleItem> qb = adHocScheduleItemDao.queryBuilder();
        if (guideId != -1) {
            qb.a(AdHocScheduleItemDao.Properties.GuideId.a(guideId), new k[0]);
        }
        qb.a(AdHocScheduleItemDao.Properties.ClientId.a((Object) clientId), new k[0]);
        Object object = qb.f();
        if (object != null && object instanceof AdHocScheduleItem) {
            return (AdHocScheduleItem) object;
        }
        return null;
    }

    /**
     * deletes an AdHocScheduleItem with the specified id
     * @param id item id to remove
     */
    public static void removeAdHocScheduleItem(@NonNull Context context, long id) {
        AdHocScheduleItemDao adHocScheduleItemDao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
        // The alarm is cancelled while the row still exists, because its title and product id are
        // needed for that.
        AdHocScheduleItem item = getAdHocScheduleItem(context, -1, id);
        if (item != null) {
            ScheduleUtil.cancelEventAlertAlarm(context, item.getId(), item.getTitle(), item.getProductIdentifier());
        }
        adHocScheduleItemDao.deleteByKey(id);
    }

    /**
     * Creates the reminder alarm for the AdHocScheduleItem
     * @param context the context
     */
    @Deprecated
    public static void createAdHocScheduleAlarm(@NonNull Context context, AdHocScheduleItem scheduleItem) {
        ScheduleReminderUtil.createAdHocScheduleAlarm(context, EventAlertAlarm.class, scheduleItem);
    }

    /**
     * Assigns the current user's id to all ad-hoc schedule items that have no user id.
     */
    public static void updateAdHocScheduleItems(@NonNull Context context) {
        GuidebookDatabase database = new GuidebookDatabase(context);
        AdHocScheduleItemDao adHocScheduleItemDao = database.newAppSession().getAdHocScheduleItemDao();
        // Query only items without a user id from the db
        List<AdHocScheduleItem> items = adHocScheduleItemDao.queryBuilder().a(AdHocScheduleItemDao.Properties.UserId.a(), new k[0]).d();
        for (AdHocScheduleItem item : items) {
            // This requires a logged-in user; CURRENT_USER is used without a null check.
            item.setUserId(GlobalsUtil.CURRENT_USER.getId());
            adHocScheduleItemDao.update(item);
        }
    }

    /**
     * rechecks all ad-hoc schedule alarms and updates or cancels them
     */
    @Deprecated
    public static void updateAdHocScheduleAlarms(@NonNull Context context) {
        ScheduleReminderUtil.updateAdHocScheduleAlarms(context, EventAlertAlarm.class);
    }

    /**
     * cancels all ad-hoc schedule alarms
     * @param context the context instance
     */
    @Deprecated
    public static void cancelAdHocScheduleAlarms(@NonNull Context context) {
        ScheduleReminderUtil.cancelAdHocScheduleAlarms(context, EventAlertAlarm.class);
    }
}
