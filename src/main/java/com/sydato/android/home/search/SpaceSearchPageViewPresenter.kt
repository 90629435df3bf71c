/*
 * Supplies paged space-search calls to a PaginatorHelper and routes the loaded results to its view
 * and a search-page listener. search must store the query before refreshing, because getFirstPage
 * reads currentQuery when the paginator asks for it. Later pages depend only on the server's
 * token. view is lateinit, so every method that touches it throws until it is assigned.
 */
package com.sydato.android.home.search

import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.models.Subspace
import com.sydato.persistence.spaces.update.SpacesApi

import retrofit2.Call

class SpaceSearchPageViewPresenter(val api: SpacesApi) : SearchPage, PaginatorHelper.PaginatorListener<Subspace> {

    var currentQuery = ""

    lateinit var view: View

    interface View {
        fun refreshPaginator()
        fun cancelPaginator()
        fun setItems(items: List<Subspace>)
        fun addItems(items: List<Subspace>)
        fun clear()
    }


    /**
     * Stays null until setListener is called. Completion and error reports are silently dropped
     * before then.
     */
    var searchPageListener: SearchPageListener? = null

    override fun cancel() {
        view.cancelPaginator()
    }

    override fun setListener(listener: SearchPageListener) {
        searchPageListener = listener
    }

    override fun getFirstPage(): Call<PaginatedResponse<Subspace>> {
        return api.searchSpaces(currentQuery)
    }

    override fun getNextPage(nextPageToken: String?): Call<PaginatedResponse<Subspace>> {
        // The query is not passed again; the token alone selects the next page of the same search.
        return api.searchSpacesNextPage(nextPageToken)
    }

    override fun onPageLoaded(response: List<Subspace>, isFirstPage: Boolean) {
        // The first page replaces the shown items through setItems; later pages are appended.
        if (isFirstPage) {
            view.setItems(response)
        } else {
            view.addItems(response)
        }
        // Loading is reported complete on the first page; an empty result still reports, with
        // hasContent false.
        if(isFirstPage) {
            searchPageListener?.onLoadingComplete(response.isNotEmpty())
        }
    }

    override fun onPageLoadFailed(ex: Throwable?) {
        // The throwable may be null. The listener is notified either way.
        ex?.printStackTrace()
        searchPageListener?.onLoadingError()
    }

    override fun search(currentQuery: String) {
        // Must precede the refresh, since the paginator's first request reads this value.
        this.currentQuery = currentQuery
        view.refreshPaginator()
    }

    override fun clear() {
        // Empties the shown items without reporting anything to the listener.
        currentQuery = ""
        view.clear()
    }
}
