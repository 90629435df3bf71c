/*
 * Schedules and cancels reminder alarms for events that come from ad-hoc schedule items, parsed
 * alerts or guide events. Each create path reduces its input to an event id, title, product
 * identifier, start date and minutes-before offset, and passes them to createEventAlarm. That
 * method drops incomplete or past input and sets a wake-up alarm that broadcasts to the given
 * receiver. The event id serves as both request code and notification id, which lets
 * cancelEventAlertAlarm find the alarm again; whole-guide updates and cancels run an AlarmUpdater
 * for each guide in GuideSet.
 */
package com.sydato.persistence;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.sydato.persistence.events.EventAlert;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ScheduleReminderUtil {

    /**
     * Opens a new app session, loads every ad-hoc item and schedules each one; an item that fails
     * is logged by createAdHocScheduleAlarm and skipped.
     */
    public static void updateAdHocScheduleAlarms(Context context, Class<? extends BroadcastReceiver> receiverClass) {
        AdHocScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();

        List<AdHocScheduleItem> scheduleItems = dao.loadAll();
        for(AdHocScheduleItem scheduleItem : scheduleItems) {
            createAdHocScheduleAlarm(context, receiverClass, scheduleItem);
        }
    }

    /**
     * Looks up the downloaded guide by the item's guide id and schedules with isAdHoc true, which
     * lets createEventAlarm accept event ids that are zero or negative.
     */
    public static void createAdHocScheduleAlarm(Context context, Class<? extends BroadcastReceiver> receiverClass, AdHocScheduleItem scheduleItem) {
        try {
            GuideEvent event = new GuideEvent(scheduleItem);

            int minutesBefore = scheduleItem.getReminderMinutesBefore().intValue();
            Guide guide = GuideSet.get().getDownloadedWithId(scheduleItem.getGuideId().intValue());
            ScheduleReminderUtil.createEventAlertAlarm(context, receiverClass, minutesBefore, event, scheduleItem.getProductIdentifier(), guide, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The start string is parsed in the given time zone. An empty event id leaves -1, which
     * createEventAlarm rejects unless isAdHoc, while a non-numeric id returns without scheduling.
     */
    public static void createEventAlertAlarm(Context context, Class<? extends BroadcastReceiver> receiverClass, Alert alert, TimeZone timeZone, int guideId, boolean isAdHoc) {
        String localStartString = alert.getEventLocalStartString();
        Date localStart = DateUtil.iso8601WithT_ToDate(localStartString, timeZone);

        int eventId = -1;
        try {
            String eventIdString = alert.getEventIdString();
            if (!TextUtils.isEmpty(eventIdString))
                eventId = Integer.valueOf(eventIdString);
        } catch (NumberFormatException e) {
            return;
        }

        ScheduleReminderUtil.createEventAlarm(
                context,
                receiverClass,
                eventId,
                alert.getEventTitle(),
                alert.getProductIdentifier(),
                localStart,
                alert.getAlertTime(),
                guideId,
                isAdHoc);
    }

    public static void createEventAlertAlarm(Context context, Class<? extends BroadcastReceiver> receiverClass, int minutesBefore, GuideEvent event, String productIdentifier, Guide guide, boolean isAdHoc) {
        // Fills in a missing interval from the guide's time zone, since the start date comes from
        // the interval and a null start means no alarm.
        if(event.getInterval() == null && guide != null) {
            event.setInterval(guide.getSummary().dateTimeZone);
        }

        Date startDate = event.getInterval() != null ? event.getInterval().getStart().toDate() : null;

        ScheduleReminderUtil.createEventAlarm(
                context,
                receiverClass,
                event.getId().intValue(),
                event.getName(),
                productIdentifier,
                startDate,
                minutesBefore,
                guide.getGuideId(),
                isAdHoc);
    }

    /**
     * Every guard returns silently, so a dropped alarm leaves no trace. The checks require a
     * positive offset and guide id, a positive event id unless ad-hoc, a start date not before
     * now, and a non-empty title and product identifier.
     */
    public static void createEventAlarm(Context context, Class<? extends BroadcastReceiver> receiverClass, int eventId, String eventTitle,
                                         String productIdentifier, Date startDate, int minutesBefore, Integer guideId, boolean isAdHoc) {
        if (minutesBefore <= 0)
            return;

        if (guideId <= 0)
            return;

        if (!isAdHoc && eventId <= 0)
            return;

        if (startDate == null)
            return;

        // Don't schedule notifications for the past
        Date now = DateTime.now().toDate();
        if (now.compareTo(startDate) > 0)
            return;

        if (TextUtils.isEmpty(eventTitle))
            return;

        if (TextUtils.isEmpty(productIdentifier))
            return;

        Intent intent = new Intent(context, receiverClass);
        EventAlert eventAlert = new EventAlert(eventTitle, productIdentifier, eventId, eventId, guideId, isAdHoc);
        eventAlert.toExtras(intent);
        // The request code is the event id, and FLAG_UPDATE_CURRENT replaces the extras of an
        // alarm already scheduled under that id, so rescheduling an event replaces its single
        // alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        // Subtracts the offset from the start: 60 is taken as one hour and any other value as
        // minutes, so a 10:00 start with 15 gives 9:45.
        if (minutesBefore != 60)
            calendar.add(Calendar.MINUTE, -minutesBefore);
        else
            calendar.add(Calendar.HOUR_OF_DAY, -1);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Use the most precise alarm the platform version offers
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Uses each item's id as the event id when cancelling.
     */
    public static void cancelAdHocScheduleAlarms(@NonNull Context context, Class<? extends BroadcastReceiver> receiverClass) {
        AdHocScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();

        List<AdHocScheduleItem> scheduleItems = dao.loadAll();
        for(AdHocScheduleItem scheduleItem : scheduleItems) {
            ScheduleReminderUtil.cancelEventAlertAlarm(
                    context,
                    receiverClass,
                    scheduleItem.getId(),
                    scheduleItem.getTitle(),
                    scheduleItem.getProductIdentifier()
            );
        }
    }

    /**
     * Each guide gets its own AlarmUpdater, built over a provider for that guide.
     */
    public static void updateAllAlarms(Context context, Class<? extends BroadcastReceiver> receiverClass) {
        for(Guide guide : GuideSet.get()) {
            AlarmUpdater alarmUpdater = new AlarmUpdater(context, receiverClass, new GuideGuideProvider(guide));
            alarmUpdater.update();
        }
    }

    public static void cancelAllAlarms(Context context, Class<? extends BroadcastReceiver> receiverClass) {
        for(Guide guide : GuideSet.get()) {
            AlarmUpdater alarmUpdater = new AlarmUpdater(context, receiverClass, new GuideGuideProvider(guide));
            alarmUpdater.cancelAll();
        }
    }

    /**
     * Cancels an existing event alarm and its notification.
     * @param eventTitle The event title.
     * @param productIdentifier The product identifier.
     */
    public static void cancelEventAlertAlarm(Context context, Class<? extends BroadcastReceiver> receiverClass, long eventId, String eventTitle, String productIdentifier) {
        try {
            Intent intent = new Intent(context, receiverClass);
            intent.putExtra("eventTitle", eventTitle);
            intent.putExtra("productIdentifier", productIdentifier);
            intent.putExtra("id", eventId);

            // The cast keeps the low 32 bits of the id, matching the int id used as request code
            // and notification id when scheduling.
            int notificationId = (int) eventId;

            // The extras take no part in PendingIntent matching, so the same receiver, request
            // code and FLAG_IMMUTABLE as when scheduling are enough to match.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            // Removes a reminder already on screen as well as the pending alarm.
            notificationManagerCompat.cancel(notificationId);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience method for checking if interval associated with given event is set in the future.
     */
    public static boolean isReminderInFuture(GuideEvent event, DateTimeZone timeZone, long minutesBeforeInMillis) {
        // setDates changes the event's interval to the given zone. The last parameter is an offset
        // in milliseconds: a 10:00 start with 900000 ms and now at 9:50 gives 9:45, which is not
        // after now, so the result is false.
        event.setDates(timeZone);
        long minutesBeforeInMillis1 = minutesBeforeInMillis;
        DateTime startTime = event.getInterval().getStart();
        return startTime.getMillis() - minutesBeforeInMillis1 > System.currentTimeMillis();
    }
}
