/*
 * Loads one GuideEvent by id from the database of the guide that a GuideProvider points to. The
 * DAO is cached together with the product identifier it was built for. Consecutive lookups for the
 * same product reuse one GuideDatabase, and a change of product opens a new one. Lookups are
 * therefore cheapest when callers group their requests by product.
 */
package com.sydato.persistence.migration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.util.CrashlyticsUtil;

public class DaoGuideEventProvider implements GuideEventProvider {

    private final Context context;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;
    private GuideEventDao guideEventDao = null;
    private String lastProductId = null;

    public DaoGuideEventProvider(Context context,
                                 Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        // Keeping the application context means this provider does not hold an Activity alive.
        this.context = context.getApplicationContext();
        this.eventAlarmReceiver = eventAlarmReceiver;
    }

    @Override
    public GuideEvent getGuideEvent(final GuideProvider guideProvider, long eventId) {
        // lastProductId starts as null, so the first call always opens a database.
        // getProductIdentifier must not return null here.
        if (!guideProvider.getProductIdentifier().equals(lastProductId)) {
            GuideDatabase guideDatabase =
                    new GuideDatabase(guideProvider.getDatabasePath(),
                                      context,
                                      eventAlarmReceiver);
            guideEventDao = guideDatabase.getSession().getGuideEventDao();
            lastProductId = guideProvider.getProductIdentifier();
        }
        GuideEvent guideEvent = null;
        // A corrupt database is reported with the guide and event ids, and null is returned. Any
        // other exception propagates to the caller.
        try {
            guideEvent = guideEventDao
                    .queryBuilder()
                    .a(GuideEventDao.Properties.Id.a(eventId))
                    .f();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(guideEventDao.getDatabase(), e, guideProvider.getGuideId(), eventId);
        }
        return guideEvent;
    }
}
