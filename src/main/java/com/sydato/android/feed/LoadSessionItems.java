/*
 * Task that loads a guide's sessions as schedule rows. execute opens the guide database, takes the
 * shared guide DaoSession for GlobalsUtil.GUIDE_ID and a new app session, builds a query from the
 * SessionQuery, and turns each matching GuideEvent into a ScheduleRowData through
 * ScheduleRowDataFactory. onPostExecute hands the result, which is null when a prerequisite is
 * missing or loading fails, to the listener set with setListener. Instances come only from
 * getLoadAll.
 */
package com.sydato.android.feed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.network.Task;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.CrashlyticsUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.d.i;
import org.greenrobot.greendao.d.k;
import org.joda.time.LocalDate;

/**
 * Loads all session SessionItem's for setting up an adapter for views that show a list of sessions
 */
public abstract class LoadSessionItems extends Task<List<ScheduleRowData>> {
    public static final String TAG = "LoadSessionItems";

    private Context context;
    private Guide guide;

    /**
     * The only way to create a loader, since the constructor is private and All is the one
     * subclass.
     */
    public static LoadSessionItems getLoadAll(SessionQuery query, Guide guide, Context context) {
        return new All(query, guide, context);
    }

    public interface Listener {
        void onItemsLoaded(List<ScheduleRowData> items);
    }

    protected GuideDatabase guideDb;
    protected SessionQuery query;
    private Listener listener;

    private LoadSessionItems(SessionQuery query, Guide guide, Context context) {
        this.query = query;
        this.context = context;
        this.guide = guide;
    }

    /**
     * Must be set before the task finishes; with no listener the result is dropped.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected List<ScheduleRowData> execute() throws Cancelled {
        // The database comes from the guide passed in, while the DaoSession below is looked up in
        // Persistence.GUIDE_SESSION by the global GUIDE_ID, so both refer to the same guide only
        // when the caller passes the current one.
        this.guideDb = guide.getDatabase(context);
        if (this.guideDb != null) {
            DaoSession guideSession = null;
            if (Persistence.GUIDE_SESSION != null) {
                guideSession = Persistence.GUIDE_SESSION.get(GlobalsUtil.GUIDE_ID);
            }
            if (guideSession != null) {
                GuideEventLocationDao guideEventLocationDao = guideSession.getGuideEventLocationDao();
                // A fresh app session supplies the schedule-item and event-connection DAOs.
                com.sydato.persistence.DaoSession appSession = new GuidebookDatabase(context).newAppSession();
                if (appSession != null) {
                    GuideTrackDao guideTrackDao = null;
                    EventConnectionDao eventConnectionDao = appSession.getEventConnectionDao();
                    if (guideDb.getSession() != null) {
                        guideTrackDao = guideDb.getSession().getGuideTrackDao();
                    }
                    // Every DAO and the guide summary time zone must exist; otherwise no rows are
                    // built and null is returned.
                    if (eventConnectionDao != null && guideTrackDao != null && GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getSummary() != null && GlobalsUtil.GUIDE.getSummary().dateTimeZone != null) {
                        try {
                            // Rows are built against today's date and the guide's time zone.
                            ScheduleRowDataFactory factory = new ScheduleRowDataFactory(LocalDate.now(), 0, GlobalsUtil.GUIDE.getSummary().dateTimeZone, context, guideTrackDao, eventConnectionDao, guideEventLocationDao);
                            MyScheduleItemDao myScheduleItemDao = appSession.getMyScheduleItemDao();

                            i<GuideEvent> queryBuilder = guideSession.getGuideEventDao().queryBuilder();
                            // A text condition is added only for non-empty full query text;
                            // otherwise no text condition is added.
                            if (!TextUtils.isEmpty(query.getFullQuery())) {
                                queryBuilder.a(new k.c_2(query.getFullQuery()));
                            }
                            queryBuilder.a(GuideEventDao.Properties.LocalStartTimeString);
                            queryBuilder.a(GuideEventDao.Properties.Rank);
                            queryBuilder.a(GuideEventDao.Properties.Name);
                            queryBuilder.a(GuideEventDao.Properties.LocalEndTimeString);

                            // Offset and limit are passed to the builder only when the query sets
                            // them.
                            if (query.hasOffset()) {
                                queryBuilder.b(query.getOffset());
                            }
                            if (query.hasLimit()) {
                                queryBuilder.a(query.getLimit());
                            }

                            List<GuideEvent> events = queryBuilder.d();
                            List<ScheduleRowData> items = null;

                            if (events != null) {
                                items = new ArrayList<>(events.size());
                                for (GuideEvent guideEvent : events) {
                                    // Each event's local dates are set before the factory reads
                                    // it.
                                    guideEvent.setLocalDates();
                                    items.add(factory.fromGuideEvent(guideEvent, myScheduleItemDao, true));
                                }
                            }
                            return items;
                        } catch (NullPointerException e) {
                            CrashlyticsUtil.sendDatabaseDebugReportForEvent(
                                    guideTrackDao.getDatabase(), e, guide.getGuideId(), 0l);
                        } catch (OutOfMemoryError e) {
                            // Ignore out of memory errors
                            Crashlytics.logException(e);
                        } catch (SQLiteDatabaseCorruptException e) {
                            CrashlyticsUtil.sendDatabaseDebugReportForEvent(
                                    guideTrackDao.getDatabase(), e, guide.getGuideId(), 0l);
                        }
                    }
                }
            }
        }
        // Null means nothing was loaded, and it reaches the listener unchanged.
        return null;
    }

    @Override
    protected void onPostExecute() {
        if (listener != null) {
            listener.onItemsLoaded(getResult());
        }
    }


    /**
     * Adds nothing to the base class; it exists so the abstract loader can be instantiated.
     */
    private static class All extends LoadSessionItems {
        private All(SessionQuery query, Guide guide, Context context) {
            super(query, guide, context);
        }
    }

}
