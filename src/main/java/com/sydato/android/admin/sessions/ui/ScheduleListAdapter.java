/*
 * Loads the sessions in a nine-day window around today, in the guide's time zone, and groups them
 * under one header per start day. refresh cancels any call in progress, reports that refreshing
 * has started and requests the first page. onResponse clears the list on a first page, adds the
 * sessions, and follows next links until the last page, which reports that refreshing has ended.
 * dateList holds each section's day in the order the sections were added, so a day's index in it
 * is its section index.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.ScheduleApi;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.bindableadapter.BindableHeaderAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleListAdapter extends BindableHeaderAdapter<Session, SessionListItemView> implements Callback<PaginatedResponse<Session>> {

    protected final Context                     context;
    /**
     * Header text is weekday, month name, day and year; the API format is year-month-day.
     */
    protected final DateTimeFormatter           headerDateFormatter = DateTimeFormat.forPattern("EEEE', 'MMMM' 'd', 'y");
    protected final DateTimeFormatter           apiDateFormatter    = DateTimeFormat.forPattern("yyyy'-'MM'-'dd");
    protected final ScheduleApi                 api;
    protected final Guide                       guide;
    /**
     * Section days at midnight in the guide zone; index i here is section i of the adapter.
     */
    protected       List<DateTime>              dateList            = new ArrayList<>();
    protected final RefreshListener             refreshListener;
    protected final TodayScrollListener         todayScrollListener;
    /**
     * Holds only the first page's call; later page calls are enqueued directly and are not kept
     * here.
     */
    protected       Call<PaginatedResponse<Session>> callInProgress;

    public ScheduleListAdapter(Context context,
                               Guide guide,
                               RefreshListener refreshListener,
                               TodayScrollListener todayScrollListener) {
        super(R.layout.view_session_list_item, R.layout.view_component_row_header_refresh);
        this.context = context;
        this.guide = guide;
        this.refreshListener = refreshListener;
        this.todayScrollListener = todayScrollListener;
        api = RetrofitProvider.newBuilderApi(ScheduleApi.class);
    }

    public void refresh() {
        // Without a guide nothing loads and the refresh listener is not told anything.
        if(guide == null) {
            return;
        }

        cancelCallIfInProgress();

        if(refreshListener != null) {
            refreshListener.onRefresh(true);
        }

        // Both bounds are midnight in the guide zone: if today is the 10th, the API receives the
        // 6th and the 14th.
        DateTime startDate = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay().minusDays(4);
        DateTime endDate = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay().plusDays(4);

        callInProgress = api.getSessions(guide.getGuideId(), apiDateFormatter.print(startDate), apiDateFormatter.print(endDate));
        callInProgress.enqueue(this);
    }

    public void cancel() {
        cancelCallIfInProgress();
    }

    public boolean containsToday() {
        if(guide != null) {
            DateTime today = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay();

            // This matches because the entries were built the same way, as midnight in the same
            // zone.
            return dateList.contains(today);
        }

        return false;
    }

    public int getTodayIndex() {
        if(guide != null) {
            DateTime today = DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay();

            if(dateList.contains(today)) {
                // The section index is turned into an adapter position that counts the headers and
                // rows above it.
                return getHeaderPosition(dateList.indexOf(today));
            }
        }

        return -1;
    }

    @Override
    public void onResponse(Call<PaginatedResponse<Session>> call, Response<PaginatedResponse<Session>> response) {
        if(response.body() != null) {
            // A page with no previous link is the first page, so the earlier results and days are
            // dropped.
            if(TextUtils.isEmpty(response.body().getPrevious())) {
                this.clear();
                this.dateList.clear();
            }

            if(response.body().getResults() != null && guide != null) {
                for(Session session : response.body().getResults()) {
                    if(session != null) {
                        // The start time is moved into the guide zone before being cut to
                        // midnight, so the day follows the guide's local calendar, not the
                        // server's offset.
                        DateTime itemDate = DateTime.parse(session.getStartTime()).toDateTime(guide.getSummary().dateTimeZone).withTimeAtStartOfDay();

                        // The first session of each day adds that day's header, labeled "Today"
                        // when it is the current day.
                        if(!dateList.contains(itemDate.withTimeAtStartOfDay())) {
                            dateList.add(itemDate.withTimeAtStartOfDay());

                            if(itemDate.isEqual(DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay())) {
                                addSectionHeader(context.getString(R.string.TODAY));
                            } else {
                                addSectionHeader(headerDateFormatter.print(itemDate));
                            }
                        }

                        // The session goes into its day's section, so sessions can arrive in any
                        // order across days.
                        addItem(dateList.indexOf(itemDate), session);
                    }
                }
            }

            if(TextUtils.isEmpty(response.body().getNext())) {
                if(refreshListener != null) {
                    refreshListener.onRefresh(false);
                }
            } else {
                // This follow-up call is not stored in callInProgress.
                api.getSessions(response.body().getNext()).enqueue(this);
            }
        } else if(refreshListener != null) {
            refreshListener.onRefresh(false);
        }
    }

    @Override
    public void onFailure(Call<PaginatedResponse<Session>> call, Throwable t) {
        // Failures are logged and reported to refreshListener as the refresh having ended; cancelled
        // calls were already reported when cancelled.
        t.printStackTrace();

        if(!call.isCanceled() && refreshListener != null) {
            refreshListener.onRefresh(false);
        }
    }

    /**
     * Reports the end of refreshing whenever a call has ever been stored, even one that has
     * already completed.
     */
    protected void cancelCallIfInProgress() {
        if(callInProgress != null) {
            callInProgress.cancel();

            if(refreshListener != null) {
                refreshListener.onRefresh(false);
            }
        }
    }

    public interface RefreshListener {
        void onRefresh(boolean isRefreshing);
    }

    public interface TodayScrollListener {
        void onFoundToday(int todayPosition);
    }
}
