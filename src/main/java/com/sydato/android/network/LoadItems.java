/*
 * All and Attending differ only in how they pick events from the query, and Attending also
 * supplies ad hoc items. execute does the shared work. It opens the guide database, the guide
 * session and the app session, builds a ScheduleRowDataFactory, turns each event into a row, then
 * adds and sorts any ad hoc rows. A missing input or source, or a SQLite error, gives null instead
 * of a list. onPostExecute then passes whichever result there is to the listener.
 */
package com.sydato.android.network;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.d.k;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Loads the schedule rows of one day of a guide, either every session or only those on the user's
 * schedule (which then include the user's own ad hoc items), and hands them to the listener. The
 * listener gets null when the guide's data cannot be read.
 */
public abstract class LoadItems extends Task<List<ScheduleRowData>> {

    public interface Listener {
        void onItemsLoaded(List<ScheduleRowData> items);
    }

    protected final EventsForDateQuery query;
    protected final LocalDate date;
    /**
     * The hour at which the schedule day starts. It must be 0 to 23, because Attending builds a
     * LocalTime from it.
     */
    protected final int hourOffset;
    protected final Guide guide;
    protected final Context context;
    private final Listener listener;

    public static LoadItems getLoadAll(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener) {
        return new All(query, date, hourOffset, guide, context, listener);
    }

    public static LoadItems getLoadAttending(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener) {
        return new Attending(query, date, hourOffset, guide, context, listener);
    }

    /**
     * Private, so only the nested All and Attending can extend it, and callers reach them through
     * the two factory methods.
     */
    private LoadItems(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener) {
        this.query = query;
        this.date = date;
        this.hourOffset = hourOffset;
        this.guide = guide;
        this.context = context;
        this.listener = listener;
    }

    /**
     * The day's events, in the query's order.
     */
    protected abstract List<GuideEvent> loadEvents(GuideEventDao eventDao, MyScheduleItemDao myScheduleItemDao);

    /**
     * Ad hoc items to show with the events; none by default.
     */
    protected List<AdHocScheduleItem> loadAdHocItems(com.sydato.persistence.DaoSession appSession, DateTimeZone timeZone) {
        return Collections.emptyList();
    }

    @Override
    protected List<ScheduleRowData> execute() throws Cancelled {
        // Missing arguments give a null result, the same as unreadable data.
        if (query == null || date == null || guide == null) return null;

        GuideDatabase guideDb = guide.getDatabase(context);
        // The guide's event session is looked up by guide id, separately from the GuideDatabase
        // that supplies tracks.
        DaoSession guideSession = Persistence.GUIDE_SESSION.get((long) guide.getGuideId());
        com.sydato.persistence.DaoSession appSession = new GuidebookDatabase(context).newAppSession();
        // The time zone is needed by both the factory and the ad hoc query, so a missing summary
        // or zone also ends the load with null.
        if (guideDb == null || guideDb.getSession() == null || guideSession == null || appSession == null
                || guide.getSummary() == null || guide.getSummary().dateTimeZone == null) {
            return null;
        }

        DateTimeZone timeZone = guide.getSummary().dateTimeZone;
        GuideTrackDao trackDao = guideDb.getSession().getGuideTrackDao();
        GuideEventLocationDao eventLocationDao = guideSession.getGuideEventLocationDao();
        EventConnectionDao eventConnectionDao = appSession.getEventConnectionDao();
        MyScheduleItemDao myScheduleItemDao = appSession.getMyScheduleItemDao();

        try {
            ScheduleRowDataFactory factory = new ScheduleRowDataFactory(date, hourOffset, timeZone, context, trackDao, eventConnectionDao, eventLocationDao);

            List<ScheduleRowData> rows = new ArrayList<>();
            for (GuideEvent event : loadEvents(guideSession.getGuideEventDao(), myScheduleItemDao)) {
                // Checked for each event, so a cancelled load stops between rows by throwing
                // Cancelled out of execute.
                checkCancelled();
                // Local dates must be set before the factory builds the row.
                event.setLocalDates();
                rows.add(factory.fromGuideEvent(event, myScheduleItemDao, false));
            }

            List<AdHocScheduleItem> adHocItems = loadAdHocItems(appSession, timeZone);
            // With no ad hoc items, the rows keep the order loadEvents returned and are not
            // re-sorted.
            if (!adHocItems.isEmpty()) {
                for (AdHocScheduleItem item : adHocItems) {
                    rows.add(factory.fromAdHocEvent(item, false));
                }
                // Ad hoc items are merged in by start time; their rank puts them after sessions
                // that start at the same time.
                Collections.sort(rows, new Comparator<ScheduleRowData>() {
                    @Override
                    public int compare(ScheduleRowData lhs, ScheduleRowData rhs) {
                        // Collections.sort is stable, so rows equal in start and rank keep their
                        // order. compareDates puts rows without a start date last.
                        int byStart = compareDates(lhs.startDate, rhs.startDate);
                        return byStart != 0 ? byStart : Integer.compare(lhs.rank, rhs.rank);
                    }
                });
            }
            return rows;
        } catch (SQLiteException e) {
            // The error is reported to Crashlytics, and the listener gets null just as for missing
            // data.
            Crashlytics.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute() {
        if (listener != null) {
            // Every failure path in execute leaves the result null, so listeners must handle null.
            listener.onItemsLoaded(getResult());
        }
    }

    private static int compareDates(Date lhs, Date rhs) {
        // Nulls sort after any date, and two nulls are equal. For example, (null, d) gives 1 and
        // (d, null) gives -1.
        if (lhs == null) return rhs == null ? 0 : 1;
        if (rhs == null) return -1;
        return lhs.compareTo(rhs);
    }

    private static class All extends LoadItems {
        private All(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener) {
            super(query, date, hourOffset, guide, context, listener);
        }

        @Override
        protected List<GuideEvent> loadEvents(GuideEventDao eventDao, MyScheduleItemDao myScheduleItemDao) {
            return query.getAll(eventDao);
        }
    }

    private static class Attending extends LoadItems {
        private Attending(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context, Listener listener) {
            super(query, date, hourOffset, guide, context, listener);
        }

        @Override
        protected List<GuideEvent> loadEvents(GuideEventDao eventDao, MyScheduleItemDao myScheduleItemDao) {
            return query.getAttending(eventDao, myScheduleItemDao);
        }

        /**
         * The guide's visible ad hoc items that overlap the day, which runs from hourOffset on the
         * date to the same hour the next day; items without an end time must start inside it. Ad
         * hoc times are wall-clock times in the device's zone, as the schedule's rows read them
         * (ScheduleUtil.isFirstDay), so the day is taken in that zone too.
         */
        @Override
        protected List<AdHocScheduleItem> loadAdHocItems(com.sydato.persistence.DaoSession appSession, DateTimeZone timeZone) {
            // With hourOffset 4, the window runs from 04:00 on the date up to, but not including,
            // 04:00 on the next day.
            Date dayStart = date.toLocalDateTime(new LocalTime(hourOffset, 0)).toDate();
            Date dayEnd = date.plusDays(1).toLocalDateTime(new LocalTime(hourOffset, 0)).toDate();

            // Fetches every item with this guide's id. The time filtering happens in the loop
            // below.
            List<AdHocScheduleItem> items = appSession.getAdHocScheduleItemDao().queryBuilder()
                    .a(AdHocScheduleItemDao.Properties.GuideId.a((Object) guide.getGuideId()), new k[0])
                    .d();

            List<AdHocScheduleItem> result = new ArrayList<>();
            for (AdHocScheduleItem item : items) {
                // Hidden items and items without a start time are skipped. A null hidden flag
                // counts as visible.
                if (Boolean.TRUE.equals(item.getHidden()) || item.getStartTime() == null) continue;
                Date start = item.getStartTime();
                Date end = item.getEndTime();
                // With a 04:00 window, an item from 02:00 to 05:00 overlaps because it ends after
                // dayStart. An item ending exactly at dayStart, or starting exactly at dayEnd, is
                // outside.
                boolean overlaps = end != null
                        ? end.after(dayStart) && start.before(dayEnd)
                        : !start.before(dayStart) && start.before(dayEnd);
                if (overlaps) {
                    result.add(item);
                }
            }
            return result;
        }
    }
}
