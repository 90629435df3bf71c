/*
 * Reuses the whole schedule list and changes only how its data is fetched and cleared. search
 * starts a searchSessions call and lets the inherited callback fill the list. clear also resets
 * the day list.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;

import com.sydato.persistence.guideset.guide.Guide;

/**
 * The session list for a search: the guide's sessions matching the query, grouped by day like the
 * schedule list.
 */
public class ScheduleSearchListAdapter extends ScheduleListAdapter {

    public ScheduleSearchListAdapter(Context context,
                                     Guide guide,
                                     RefreshListener refreshListener,
                                     TodayScrollListener todayScrollListener) {
        super(context, guide, refreshListener, todayScrollListener);
    }

    /**
     * Replaces any running search; the results arrive through the list's own paging callback.
     */
    public void search(String query) {
        // Without a guide there is nothing to search, so the method returns and leaves the list as
        // it is.
        if (guide == null) {
            return;
        }

        // Cancelling first keeps an older, slower answer from landing after this one.
        cancelCallIfInProgress();

        if (refreshListener != null) {
            refreshListener.onRefresh(true);
        }

        // The call is kept in callInProgress so the next search can cancel it.
        callInProgress = api.searchSessions(guide.getGuideId(), query);
        callInProgress.enqueue(this);
    }

    /**
     * The days go with the sessions, so the next results start their sections afresh.
     */
    @Override
    public void clear() {
        super.clear();
        dateList.clear();
    }
}
