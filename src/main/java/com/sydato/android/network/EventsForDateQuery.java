/*
 * Builds the SQL WHERE text for one schedule day. The day is a window from dayStartHour on the
 * given date to the same hour the next day, optionally limited to some schedule tracks or to the
 * user's visible My Schedule items. The time bounds are fixed in the constructor. The query string
 * is rebuilt on every call by appending fragments to one StringBuilder in this order: base window,
 * track filter, My Schedule filter, then ordering. The text goes to GuideEventDao.queryRaw, where
 * T stands for the event rows.
 */
package com.sydato.android.network;

import com.sydato.android.parsing.SqlDateTimeFormatter;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;

import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class EventsForDateQuery {
    private final String dayStartTime;
    private final String dayEndTime;
    private final LocalDate date;
    private final long[] trackIds;
    private final int guideId;

    public String getFullQuery() {
        return getQuery();
    }

    public String getFullMyScheduleQuery(MyScheduleItemDao dao) {
        return getMyScheduleQuery(dao);
    }

    /**
     * The built text follows "WHERE ", so the order by clause travels in the same raw fragment.
     */
    public List<GuideEvent> getAll(GuideEventDao dao) {
        return dao.queryRaw("WHERE " + getQuery());
    }

    public List<GuideEvent> getAttending(GuideEventDao dao1, MyScheduleItemDao dao2) {
        return dao1.queryRaw("WHERE " + getMyScheduleQuery(dao2));
    }

    public LocalDate getDate() {
        return date;
    }

    public EventsForDateQuery(LocalDate date, int dayStartHour, int guideId, long[] trackIds) {
        this.date = date;
        // With dayStartHour 5, the window runs from 05:00 on date to 05:00 on the following day,
        // so events after midnight still count for the earlier day; both ends use the SQL datetime
        // format.
        this.dayStartTime = date.toLocalDateTime(new LocalTime(dayStartHour, 0)).toString(SqlDateTimeFormatter.get());
        this.dayEndTime = date.plusDays(1).toLocalDateTime(new LocalTime(dayStartHour, 0, 0)).toString(SqlDateTimeFormatter.get());
        this.trackIds = trackIds;
        this.guideId = guideId;
    }

    public static String getMyScheduleItemIdSqlArray(MyScheduleItemDao myScheduleItemDao, int guideId) {
        List<MyScheduleItem> myScheduleItems = getMyScheduleItems(myScheduleItemDao, guideId);
        long[] ids = new long[myScheduleItems.size()];
        for (int i = 0; i < myScheduleItems.size(); i++) {
            ids[i] = myScheduleItems.get(i).getId();
        }
        // Turns the bracketed list form into an SQL list, so ids 4 and 9 give "(4, 9)" and no
        // items give "()".
        return Arrays.toString(ids).replace('[', '(').replace(']', ')');
    }

    public static List<MyScheduleItem> getMyScheduleItems(MyScheduleItemDao myScheduleItemDao, int guideId) {
        return myScheduleItemDao.queryBuilder()
                .a(
                    MyScheduleItemDao.Properties.GuideId.a(guideId),
                    MyScheduleItemDao.Properties.Hidden.a(false)
                )
                .d();
    }

    private String getQuery() {
        StringBuilder sb = new StringBuilder();

        appendBaseAndTrackWhere(sb);
        appendOrderBy(sb);

        return sb.toString();
    }
    private String getMyScheduleQuery(MyScheduleItemDao dao) {
        StringBuilder sb = new StringBuilder();

        appendBaseAndTrackWhere(sb);
        appendMyScheduleWhere(sb, dao);

        appendOrderBy(sb);

        return sb.toString();
    }

    private void appendBaseAndTrackWhere(StringBuilder sb) {
        appendBaseWhere(sb);
        if (trackIds.length > 0) {
            appendTrackString(sb);
        }
    }

    private void appendBaseWhere(StringBuilder sb) {
        // Events with an end time match if they overlap the window at all; events without one
        // match only if they start inside it.
        sb.append("((T.endTime is not null and ");
        appendHasEndWhere(sb);
        sb.append(") or (T.endTime is null and ");
        appendNoEndWhere(sb);

        sb.append("))");
    }

    private void appendHasEndWhere(StringBuilder sb) {
        // Conditions to test the end point
        sb.append("datetime(T.endTime) > datetime('");
        sb.append(dayStartTime);
        sb.append("') and ");

        // conditions to test the start point:
        sb.append("datetime(T.startTime) < datetime('");
        sb.append(dayEndTime);
        sb.append("')");
    }

    private void appendNoEndWhere(StringBuilder sb) {
        // between is inclusive, so an open-ended event that starts exactly at the next day's start
        // hour matches both days.
        sb.append("datetime(T.startTime) between datetime('");
        sb.append(dayStartTime);
        sb.append("') and datetime('");
        sb.append(dayEndTime);
        sb.append("')");
    }

    private void appendTrackString(StringBuilder sb) {
        // For tracks 3 and 7 this appends " and T.id in (select event_id ... where schedule_id in
        // (3,7))"; with no tracks this method is not called.
        sb.append(" and T.id in (select event_id from guidebook_event_scheduletrack where schedule_id in (");
        for (int i = 0; i < trackIds.length; i++) {
            sb.append(trackIds[i]);
            if (i < trackIds.length - 1) {
                sb.append(",");
            }
        }
        sb.append("))");
    }

    private void appendMyScheduleWhere(StringBuilder sb, MyScheduleItemDao dao) {
        sb.append(" and T.id in ");
        sb.append(getMyScheduleItemIdSqlArray(dao, guideId));
    }

    private void appendOrderBy(StringBuilder sb) {
        // Ties on start time fall back to rank, then name, then end time.
        sb.append(" order by T.startTime, T.rank, T.name, T.endTime");
    }
}
