/*
 * Connects a collapsible SearchView in the action bar to a Listener and keeps the current query
 * text as the filter. onCreateOptionsMenu builds the search item and registers this object for
 * expand/collapse and query-text events. Each text change that differs from the stored filter
 * replaces it and calls Listener.filter. Collapsing resets the filter to empty. Re-creating the
 * menu puts a non-empty stored filter back into the new SearchView without notifying the listener
 * again.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.sydato.android.R;
import com.sydato.android.util.MenuUtil;
import com.sydato.ui.util.DrawableUtil;

public class ActionBarFilter implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener {

    private Listener listener;
    /**
     * Starts empty, so a listener attached before any typing receives "".
     */
    private String filter = "";
    /**
     * True only while restoreQuery sets the text, so onQueryTextChange ignores that echo.
     */
    private boolean restoring = false;
    /**
     * 0 means the SearchView keeps its default hint.
     */
    private final int searchHintResource;

    private Context context;

    public ActionBarFilter(Context context, @StringRes int searchHintResource) {
        this.context = context;
        this.searchHintResource = searchHintResource;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        // Pushes the current filter to the new listener at once; passing null throws
        // NullPointerException here.
        this.listener.filter(this.filter);
    }

    public String getFilter() {
        return this.filter;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuItem item = MenuUtil.buildMenuItem(menu, context, R.id.no_action, 0, R.string.SEARCH_HINT, R.drawable.ic_search_24);

        item.setActionView(R.layout.view_search);
        // COLLAPSE_ACTION_VIEW lets the item expand into the search view, which is what produces
        // the expand and collapse callbacks below.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setOnActionExpandListener(item, this);
        initSearchView((SearchView) item.getActionView());
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (listener != null) {
            listener.expand();
        }

        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // The filter is cleared first, so the listener gets "" before collapse().
        onQueryTextChange("");

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        // The filter is already "" at this point, so the text change this causes hits the equality
        // check and fires no second filter call.
        if (searchView != null)
            searchView.setQuery("", false);

        if (listener != null) {
            listener.collapse();
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering happens on
        // every text change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (restoring) {
            return true;
        }

        // Unchanged text, such as a repeated event with the same query, does not notify the
        // listener again.
        if (TextUtils.equals(newText, this.filter)) {
            return true;
        }

        this.filter = newText;
        if (this.listener != null) {
            this.listener.filter(this.filter);
        }

        return true;
    }

    private void initSearchView(SearchView searchView) {
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageDrawable(DrawableUtil.tint(searchView.getContext(), R.drawable.ic_cancel_24, R.color.navbar_icon_primary));

        if (searchHintResource != 0) {
            searchView.setQueryHint(searchView.getResources().getString(searchHintResource));
        }
        searchView.setOnQueryTextListener(this);
        if (!TextUtils.isEmpty(this.filter)) {
            restoreQuery(searchView);
        }
    }

    private void restoreQuery(SearchView view) {
        // The flag is set before setQuery because that call triggers onQueryTextChange, which
        // would otherwise re-send the same filter.
        restoring = true;
        view.setQuery(this.filter, false);
        restoring = false;
    }


    public interface Listener {
        void filter(String query);

        void expand();

        void collapse();
    }
}
