/*
 * Lists the sessions of the guide taken from the launching activity's intent, switching between
 * the schedule adapter and a search adapter. It serves as the refresh and today listener for both
 * adapters. It passes refresh state on to its own listener and, after the first finished load
 * outside search, scrolls to today's header. While attached it is registered with EventBus, so
 * publish-status updates redraw both lists.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.PublishStatusUpdater;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import de.greenrobot.event.EventBus;

public class ScheduleRecyclerView extends GuidebookRecyclerView implements ScheduleListAdapter.RefreshListener, ScheduleListAdapter.TodayScrollListener, AppThemeThemeable {

    private boolean isFirstLoad = true;
    private boolean searchMode = false;

    private Guide guide;

    private RefreshListener listener;
    private ScheduleListAdapter adapter;
    private ScheduleSearchListAdapter searchAdapter;

    public ScheduleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor no adapters are created; the other methods assume they exist.
        if(isInEditMode()) {
            return;
        }

        // The guide must be read before the adapters are built, since they keep it for every
        // request.
        extractIntentExtras();

        adapter = new ScheduleListAdapter(context, guide, this, this);
        searchAdapter = new ScheduleSearchListAdapter(context, guide, this, this);

        setAdapter(adapter);
        adapter.refresh();
    }

    /**
     * EventBus delivers this on the main thread; rebinding the rows recomputes each
     * unpublished-changes marker.
     */
    public void onEventMainThread(PublishStatusUpdater.PublishStatusUpdate update) {
        adapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    public void setSearchMode(boolean searchMode) {
        // Only a real mode change acts, and it cancels the loading in the adapter being left.
        if(this.searchMode != searchMode) {
            if(this.searchMode) {
                searchAdapter.cancel();
            } else {
                adapter.cancel();
            }

            this.searchMode = searchMode;
            // Passing true has RecyclerView remove and recycle the current views.
            swapAdapter(searchMode ? searchAdapter : adapter, true);
        }
    }

    public void search(String query) {
        // Uses the same three-character minimum as the location search; shorter queries empty the
        // results.
        if(query.length() >= 3) {
            searchAdapter.search(query);
        } else {
            searchAdapter.clear();
        }
    }

    public void refresh() {
        adapter.refresh();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    private void scrollToToday() {
        smoothScrollToPosition(adapter.getTodayIndex());
    }

    private void extractIntentExtras() {
        if(isInEditMode()) {
            return;
        }

        // The context is cast to Activity to read the launching intent.
        final Intent intent = ((Activity) getContext()).getIntent();
        if(intent == null) {
            return;
        }

        final Bundle extras = ((Activity) getContext()).getIntent().getExtras();
        if(extras == null) {
            return;
        }

        try {
            final GuideParams guideParams = new GuideParams(extras);

            // If parsing throws, guide stays null and the adapters load nothing.
            guide = guideParams.getGuide();
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onRefresh(boolean isRefreshing) {
        if (listener != null) {
            listener.onRefresh(isRefreshing);

            // Scrolls only once, after the first load ends outside search mode, and only when an
            // outer listener is set, since this sits inside that check.
            if(!isRefreshing && isFirstLoad && !searchMode) {
                isFirstLoad = false;

                if(adapter.containsToday()) {
                    scrollToToday();
                }
            }
        }
    }

    @Override
    public void onFoundToday(int todayPosition) {
        scrollToToday();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Inner dividers are inset by the base horizontal padding at the start; the last divider
        // spans the full width.
        setDivider(theme.get(ThemeColor.ROW_KEYLINE), getResources().getDimensionPixelSize(R.dimen.base_h_padding), 0);
        setLastDivider(theme.get(ThemeColor.ROW_KEYLINE), 0, 0);
    }

    public interface RefreshListener {
        void onRefresh(boolean isRefreshing);
    }
}
