/*
 * Runs the sessions list screen, wiring together a pull-to-refresh schedule list, an empty-state
 * helper, a toolbar, a debounced search field and a loading overlay. Search mode hides the
 * toolbar, shows the search view, disables pull-to-refresh and chooses the empty-state text from
 * the query length. The list reports the start and end of each load through onRefresh(boolean),
 * which drives the spinner, the search activity indicator, the overlay and the empty view. The
 * host screen has to forward menu selections and back presses to this view.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.admin.notifications.ui.ComponentSearchView;
import com.sydato.android.admin.notifications.ui.SearchViewPresenter;
import com.sydato.android.util.EmptyViewHelper;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.util.AppThemeUtil;

public class SessionsView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener,
    ScheduleRecyclerView.RefreshListener {

    /**
     * The search field waits 500 ms after typing stops before it reports a query.
     */
    private static final long QUERY_DELAY_MILLIS = 500L;
    /**
     * Queries shorter than 3 characters get the short-query empty-state text instead of the
     * no-results text.
     */
    private static final int MIN_QUERY_LENGTH = 3;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScheduleRecyclerView recyclerView;
    private ComponentEmptyState emptyView;
    private Toolbar toolbar;
    private View loadingOverlay;
    private ComponentSearchView searchView;
    private boolean searchMode = false;
    private EmptyViewHelper emptyViewHelper;
    /**
     * Cleared once the first load outside search mode has finished.
     */
    private boolean isFirstLoad = true;


    public SessionsView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public void trackSessionsView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
            .setEvent("MobileAdminSessionsView")
            .addProperty("guide_id", Long.valueOf(GlobalsUtil.GUIDE_ID))
            .addProperty("organization_id", Long.valueOf(GlobalsUtil.GUIDE_OWNER_ID))
            .build());
    }
    /**
     * Opening search uses a query length of zero, so the recycler's search flag stays off until
     * the user types.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            setSearchMode(true);
            searchView.focusEditText();
            return true;
        }
        return false;
    }

    /**
     * Returns true when it closes search mode, telling the caller that the back press was
     * consumed.
     */
    public boolean onBackPressed() {
        if (this.isInSearchMode()) {
            setSearchMode(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (ScheduleRecyclerView) findViewById(com.sydato.apps.evc.android.R.id.recyclerView);
        emptyView = (ComponentEmptyState) findViewById(R.id.emptyView);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        toolbar = (Toolbar) findViewById(R.id.sessionViewToolbar);
        searchView = (ComponentSearchView) findViewById(R.id.searchView);
        this.setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd));
        searchView.setVisibility(GONE);
        // The recycler reports its loading state through onRefresh(boolean), while the swipe
        // layout's pull gesture calls onRefresh().
        recyclerView.setRefreshListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyViewHelper = new EmptyViewHelper(recyclerView, emptyView);
        searchView.setMinCharacters(MIN_QUERY_LENGTH);
        searchView.setDebounceMillis(QUERY_DELAY_MILLIS);
        // Each query event re-enters search mode with the current query length, so the recycler's
        // search flag and the empty-state text follow the query as it changes.
        searchView.addSearchListener(new SearchViewPresenter.SearchListener() {
            @Override
            public void onQuerySubmitted(String query) {
                setSearchMode(true, query.length());
                recyclerView.search(query);
            }
            @Override
            public void onQueryChanged(String query) {
                setSearchMode(true, query.length());
                recyclerView.search(query);
            }
            @Override
            public void onClear() {
                // Clearing keeps the search field open, but a length of 0 turns the recycler's
                // search flag off.
                setSearchMode(true, 0);
            }
            @Override
            public void onBack() {
                setSearchMode(false);
            }
        });
        searchView.setQueryLengthListener(new SearchViewPresenter.QueryLengthListener() {
            @Override
            public void onQueryLengthChanged(int length) {
                setSearchMode(true, length);
            }
        });
    }

    @Override
    public void onRefresh() {
        recyclerView.refresh();
    }

    @Override
    public void onRefresh(boolean refreshing) {
        // The empty-state helper is detached for the whole load and attached again when the load
        // ends.
        if (refreshing) {
            emptyViewHelper.detach();
        }

        // In search mode, progress shows on the search view's indicator instead of the pull
        // spinner, and any spinner still running is stopped.
        if (!searchMode) {
            swipeRefreshLayout.setRefreshing(refreshing);
        } else {
            searchView.setIsActive(refreshing);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        // The first load outside search mode to finish hides the overlay and clears isFirstLoad.
        if (!searchMode && isFirstLoad && !refreshing) {
            loadingOverlay.setVisibility(GONE);
            isFirstLoad = false;
        }

        // In search mode, the overlay covers the list while a search loads. Outside search mode it
        // is only ever hidden here, never shown.
        if (searchMode) {
            loadingOverlay.setVisibility(refreshing ? VISIBLE : GONE);
        } else if (!refreshing) {
            loadingOverlay.setVisibility(GONE);
        }

        if (!refreshing) {
            emptyViewHelper.attach();
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void refresh() {
        recyclerView.refresh();
    }


    private boolean isInSearchMode() {
        return searchMode;
    }

    private void setSearchMode(boolean enabled) {
        setSearchMode(enabled, 0);
    }

    /**
     * With a query of length 2, the recycler search flag is on and the short-query texts are used.
     * With length 5, the search texts are used. When search is disabled or the length is 0, the
     * plain no-sessions texts are used.
     */
    private void setSearchMode(boolean enabled, int queryLength) {
        this.searchMode = enabled;
        toolbar.setVisibility(enabled ? GONE : VISIBLE);
        searchView.setVisibility(enabled ? VISIBLE : GONE);
        recyclerView.setSearchMode(enabled && queryLength > 0);
        swipeRefreshLayout.setEnabled(!enabled);
        int title = R.string.NO_SESSIONS_TITLE;
        int detail = R.string.NO_SESSIONS_MESSAGE;
        if (enabled && queryLength > 0) {
            title = queryLength >= MIN_QUERY_LENGTH ? R.string.NO_SESSIONS_SEARCH_TITLE :
                R.string.NO_SESSIONS_SEARCH_SHORT_QUERY_TITLE;
            detail = queryLength >= MIN_QUERY_LENGTH ? R.string.NO_SESSIONS_SEARCH_MESSAGE :
                R.string.NO_SESSIONS_SEARCH_SHORT_QUERY_MESSAGE;
        }
        // The helper is attached again at once only for queries under 3 characters. For longer
        // queries, attaching is left to onRefresh(false) after the search finishes.
        if (emptyViewHelper != null) {
            emptyViewHelper.detach();
            if (queryLength < MIN_QUERY_LENGTH) {
                emptyViewHelper.attach();
            }
        }
        emptyView.setTitle(getResources().getString(title));
        emptyView.setSubtitle(getResources().getString(detail));
    }
}
