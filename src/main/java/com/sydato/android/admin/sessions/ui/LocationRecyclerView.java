/*
 * Shows a list of locations that switches between a browse adapter and a search adapter, driven by
 * the SearchView callbacks it receives as a listener. Each adapter reports loading and empty state
 * through its own wrapper listener. The wrappers forward to the one outer listener only when that
 * adapter's mode matches searchMode, so events from the hidden adapter are dropped. Text changes
 * set the mode, which re-reports state and swaps the adapter shown. Both adapters are built for
 * the guide id in GlobalsUtil, and the browse list is shown first.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

public class LocationRecyclerView extends GuidebookRecyclerView implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, AppThemeThemeable {
    /**
     * Shorter queries clear search results instead of searching: "ab" clears, "abc" searches.
     */
    private static final int MIN_QUERY_LENGTH = 3;

    private LocationAdapter adapter;
    private LocationSearchAdapter searchAdapter;

    private boolean searchMode;
    private OnLoadingListener onLoadingListener;
    /**
     * Forwards only while browsing, so a late load event from the browse adapter cannot change the
     * indicator during a search.
     */
    private LocationAdapter.OnLoadingListener locationLoadingListener = new LocationAdapter.OnLoadingListener() {
        @Override
        public void onLoading(boolean isLoading) {
            if(!searchMode && onLoadingListener != null) {
                onLoadingListener.onLoading(isLoading);
            }
        }
    };
    /**
     * Counterpart of the browse wrapper, forwarding only while searchMode is true.
     */
    private LocationAdapter.OnLoadingListener searchLoadingListener = new LocationAdapter.OnLoadingListener() {
        @Override
        public void onLoading(boolean isLoading) {
            if(searchMode && onLoadingListener != null) {
                onLoadingListener.onLoading(isLoading);
            }
        }
    };

    private OnEmptyListener onEmptyListener;
    private LocationAdapter.OnEmptyListener locationEmptyListener = new LocationAdapter.OnEmptyListener() {
        @Override
        public void onEmpty(boolean isEmpty) {
            if(!searchMode && onEmptyListener != null) {
                onEmptyListener.onEmpty(isEmpty);
            }
        }
    };
    private LocationAdapter.OnEmptyListener searchEmptyListener = new LocationAdapter.OnEmptyListener() {
        @Override
        public void onEmpty(boolean isEmpty) {
            if(searchMode && onEmptyListener != null) {
                onEmptyListener.onEmpty(isEmpty);
            }
        }
    };

    private OnSearchModeChangedListener onSearchModeChangedListener;

    public LocationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setHasFixedSize(true);
        setNestedScrollingEnabled(false);

        adapter = new LocationAdapter(context, (int) GlobalsUtil.GUIDE_ID);
        searchAdapter = new LocationSearchAdapter(context, (int) GlobalsUtil.GUIDE_ID);

        adapter.setOnEmptyListener(locationEmptyListener);
        adapter.setOnLoadingListener(locationLoadingListener);
        searchAdapter.setOnEmptyListener(searchEmptyListener);
        searchAdapter.setOnLoadingListener(searchLoadingListener);

        // The browse adapter is shown first, matching searchMode's initial false.
        setAdapter(adapter);
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    public void setOnSearchModeChangedListener(OnSearchModeChangedListener onSearchModeChangedListener) {
        this.onSearchModeChangedListener = onSearchModeChangedListener;
    }

    public void refresh() {
        adapter.refresh();
    }

    public void clearSearch() {
        searchAdapter.clear();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting searches but leaves the mode alone; the mode follows onQueryTextChange, which
        // runs as text is typed.
        if(!TextUtils.isEmpty(query) && query.length() >= MIN_QUERY_LENGTH) {
            searchAdapter.search(query);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Traced: "" shows the browse list, "ab" shows an emptied search list, and "abc" starts a
        // search.
        if(TextUtils.isEmpty(query)) {
            setSearchMode(false);
        } else if(query.length() < MIN_QUERY_LENGTH) {
            setSearchMode(true);

            searchAdapter.clear();
        } else {
            setSearchMode(true);

            searchAdapter.search(query);
        }

        return true;
    }

    @Override
    public boolean onClose() {
        // Returning false lets SearchView run its default close handling.
        return false;
    }

    /**
     * Runs on every text change, even when the mode is unchanged. Loading is reset to false, and
     * the empty state is taken from the adapter about to be shown, because the other adapter's
     * events are no longer forwarded.
     */
    private void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;

        if(onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }

        if(onEmptyListener != null) {
            onEmptyListener.onEmpty(searchMode ? searchAdapter.isEmpty() : adapter.isEmpty());
        }

        if(onSearchModeChangedListener != null) {
            onSearchModeChangedListener.onSearchModeChanged(searchMode);
        }

        // Passing false lets RecyclerView keep the current views for reuse instead of removing and
        // recycling them.
        swapAdapter(searchMode ? searchAdapter : adapter, false);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The same keyline color is used for dividers between rows and after the last row.
        final int propertyKeyline = theme.get(ThemeColor.ROW_KEYLINE);

        setDivider(propertyKeyline);
        setLastDivider(propertyKeyline);
    }

    public interface OnLoadingListener {
        void onLoading(boolean isLoading);
    }

    public interface OnEmptyListener {
        void onEmpty(boolean isEmpty);
    }

    public interface OnSearchModeChangedListener {
        void onSearchModeChanged(boolean isSearchMode);
    }
}
