/*
 * Drives a paginated space search for a view through its View interface. Queries from the search
 * field go into currentQuery, and the view is then asked to refresh its paginator. getFirstPage
 * searches with currentQuery, and getNextPage follows the returned next-page URL. Back and clear
 * both reset the query to empty and clear the view.
 */
package com.sydato.android.spaces.search

import com.sydato.android.admin.notifications.ui.SearchViewPresenter
import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.models.Subspace
import com.sydato.persistence.spaces.update.SpacesApi

import retrofit2.Call

class SpaceSearchResultsPresenter(
    val view: View,
    val api: SpacesApi
): SearchViewPresenter.SearchListener, PaginatorHelper.PaginatorListener<Subspace> {

    /**
     * Operations the presenter needs from whatever shows the results list.
     */
    interface View {
        fun clear()
        fun refreshPaginator()
        fun setItems(items: List<Subspace>)
        fun addItems(subspaces: List<Subspace>)
    }

    /**
     * Read by getFirstPage, so it must hold the new query before the view's paginator is
     * refreshed.
     */
    var currentQuery: String = ""
    /**
     * Must be assigned before a first page loads, or onSpaceResultsLoaded throws.
     */
    lateinit var listener: Listener

    override fun onBack() {
        clear()
    }

    override fun onClear() {
        clear()
    }

    override fun onQueryChanged(newQuery: String) {
        search(newQuery)
    }

    override fun onQuerySubmitted(newQuery: String) {
        search(newQuery)
    }

    override fun getFirstPage(): Call<PaginatedResponse<Subspace>> =
        api.searchSpaces(currentQuery)

    /**
     * The next-page URL is passed through to the API as given, including null.
     */
    override fun getNextPage(nextPageUrl: String?): Call<PaginatedResponse<Subspace>> =
        api.searchSpacesNextPage(nextPageUrl)

    /**
     * The first page replaces the shown items via setItems and later pages are appended; the
     * listener hears only about the first page.
     */
    override fun onPageLoaded(items: MutableList<Subspace>, firstPage: Boolean) {
        if (firstPage) {
            view.setItems(items)
            listener.onSpaceResultsLoaded()
        } else {
            view.addItems(items)
        }
    }

    override fun onPageLoadFailed(e: Throwable?) {
        // Failures are only printed; nothing is shown to the user from here.
        e?.printStackTrace()
    }

    fun search(query: String) {
        // The query is stored before the refresh so any first-page request made afterwards uses
        // it.
        currentQuery = query
        view.refreshPaginator()
    }

    fun clear() {
        currentQuery = ""
        view.clear()
    }

    interface Listener {
        fun onSpaceResultsLoaded()
    }
}
