/*
 * Reads a guide's My Schedule and ad hoc items from a fresh app database session and turns each
 * into a scheduled or cancelled reminder through ScheduleReminderUtil. update skips the whole run
 * when the guide provider reports the guide missing. cancelAll runs regardless and falls back to
 * each item's own product identifier. Both read items through two queries built with the guideId
 * fixed at construction.
 */
package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.migration.DaoGuideEventProvider;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.migration.GuideProvider;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.d.k;

/**
 * Schedules or cancels the reminder alarms of one guide: one per visible My Schedule item with a
 * lead time, and one per ad hoc session with a reminder; a hidden item's alarm is cancelled.
 */
public class AlarmUpdater {
    private final Context context;
    private final Class<? extends BroadcastReceiver> receiverClass;
    private final GuideProvider guideProvider;
    private final int guideId;

    public AlarmUpdater(Context context, Class<? extends BroadcastReceiver> receiverClass, GuideProvider guideProvider) {
        // Only the application context is kept, so the updater does not hold on to an activity or
        // other short-lived context.
        this.context = context.getApplicationContext();
        this.receiverClass = receiverClass;
        this.guideProvider = guideProvider;
        // Read once, so later changes inside the provider do not alter which guide's items are
        // queried.
        this.guideId = guideProvider.getGuideId();
    }

    /**
     * The guide is looked up among the downloaded guides; cancelAll still works by id when it is
     * not found there.
     */
    public AlarmUpdater(Context context, Class<? extends BroadcastReceiver> receiverClass, int guideId) {
        this.context = context.getApplicationContext();
        this.receiverClass = receiverClass;
        this.guideProvider = new GuideGuideProvider(guideId);
        this.guideId = guideId;
    }

    /**
     * Alarms whose reminder time has passed are skipped. Scheduling the same event again replaces
     * its earlier alarm, so this may be run repeatedly.
     */
    public void update() {
        // Nothing is scheduled or cancelled for a missing guide; cancelAll is the call that still
        // works then.
        if (!guideProvider.exists()) {
            return;
        }

        DaoSession session = new GuidebookDatabase(context).newAppSession();
        DaoGuideEventProvider eventProvider = new DaoGuideEventProvider(context, receiverClass);

        for (MyScheduleItem item : getMyScheduleItems(session)) {
            // Only Boolean.TRUE counts as hidden; a null hidden value is treated as visible.
            if (Boolean.TRUE.equals(item.getHidden())) {
                ScheduleReminderUtil.cancelEventAlertAlarm(context, receiverClass, item.getId(), null, guideProvider.getProductIdentifier());
                continue;
            }
            // prior is a lead time in milliseconds. When it is null or not positive, the item gets
            // no new alarm, and any existing one is left untouched.
            if (item.getPrior() == null || item.getPrior() <= 0) {
                continue;
            }

            GuideEvent event;
            // A failed lookup is printed and skipped, so one bad event does not stop the remaining
            // items from getting alarms.
            try {
                event = eventProvider.getGuideEvent(guideProvider, item.getId());
            } catch (RuntimeException e) {
                e.printStackTrace();
                continue;
            }
            if (event == null) {
                continue;
            }

            if (ScheduleReminderUtil.isReminderInFuture(event, guideProvider.getDateTimeZone(), item.getPrior())) {
                Date startDate = event.getInterval().getStart().toDate();
                // The minute count truncates: a prior of 900000 ms gives 15 and 90000 ms gives 1.
                // The event id is narrowed to an int.
                ScheduleReminderUtil.createEventAlarm(
                        context,
                        receiverClass,
                        event.getId().intValue(),
                        event.getName(),
                        guideProvider.getProductIdentifier(),
                        startDate,
                        (int) TimeUnit.MILLISECONDS.toMinutes(item.getPrior()),
                        guideId,
                        false);
            }
        }

        // Ad hoc items get no lead-time or future check here; createAdHocScheduleAlarm receives
        // the whole item.
        for (AdHocScheduleItem item : getAdHocScheduleItems(session)) {
            if (Boolean.TRUE.equals(item.getHidden())) {
                // Unlike a My Schedule item, which passes a null title and the guide's identifier,
                // an ad hoc item passes its title and its own product identifier.
                ScheduleReminderUtil.cancelEventAlertAlarm(context, receiverClass, item.getId(), item.getTitle(), item.getProductIdentifier());
                continue;
            }
            ScheduleReminderUtil.createAdHocScheduleAlarm(context, receiverClass, item);
        }
    }

    public void cancelAll() {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        // When the guide is not found, each My Schedule item's own product identifier is used
        // instead, so alarms of a guide no longer present can still be cancelled.
        String productIdentifier = guideProvider.exists() ? guideProvider.getProductIdentifier() : null;

        for (MyScheduleItem item : getMyScheduleItems(session)) {
            ScheduleReminderUtil.cancelEventAlertAlarm(
                    context,
                    receiverClass,
                    item.getId(),
                    null,
                    productIdentifier != null ? productIdentifier : item.getProductIdentifier());
        }

        for (AdHocScheduleItem item : getAdHocScheduleItems(session)) {
            ScheduleReminderUtil.cancelEventAlertAlarm(
                    context,
                    receiverClass,
                    item.getId(),
                    item.getTitle(),
                    item.getProductIdentifier());
        }
    }

    private List<MyScheduleItem> getMyScheduleItems(DaoSession session) {
        return session.getMyScheduleItemDao().queryBuilder()
                .a(MyScheduleItemDao.Properties.GuideId.a((Object) guideId), new k[0])
                .d();
    }

    private List<AdHocScheduleItem> getAdHocScheduleItems(DaoSession session) {
        return session.getAdHocScheduleItemDao().queryBuilder()
                .a(AdHocScheduleItemDao.Properties.GuideId.a((Object) guideId), new k[0])
                .d();
    }
}
