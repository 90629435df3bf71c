/*
 * Sits between a guide search page and its paginator. It keeps the current query, builds the
 * first-page request from that query, the current space uid and the isGlobal flag, and follows the
 * next URL for later pages. Loaded pages and failures are passed to the view and to the optional
 * listener. The view must be assigned before any method that touches it runs.
 */
package com.sydato.android.home.search

import com.sydato.android.home.feed.HomeFeedApi
import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import retrofit2.Call

class GuideSearchPageViewPresenter(val api: HomeFeedApi, val isGlobal: Boolean):
    SearchPage, PaginatorHelper.PaginatorListener<HomeGuide> {

    var currentQuery = ""

    lateinit var view: View

    var searchPageListener: SearchPageListener? = null
        set(value) {
            field = value
        }

    override fun cancel() {
        view.cancelPaginator()
    }

    override fun setListener(listener: SearchPageListener) {
        searchPageListener = listener
    }

    override fun getFirstPage(): Call<PaginatedResponse<HomeGuide>> {
        // The space uid is read each time a first page is requested, so every refresh searches the
        // space that is current at that moment.
        return api.searchGuides(
                currentQuery,
                SpacesManager.get().currentSpace.uid,
                isGlobal)
    }

    override fun getNextPage(nextUrl: String?): Call<PaginatedResponse<HomeGuide>> {
        return api.searchGuidesNextPage(nextUrl)
    }

    /**
     * The first page replaces the list through setItems and later pages append through addItems;
     * only the first page reports completion with whether anything matched.
     */
    override fun onPageLoaded(items: MutableList<HomeGuide>, isFirstPage: Boolean) {
        if (isFirstPage) {
            view.setItems(items)
            searchPageListener?.onLoadingComplete(items.isNotEmpty())
        } else {
            view.addItems(items)
        }
    }

    /**
     * A failure on any page goes to onLoadingError. Without a listener it is only printed.
     */
    override fun onPageLoadFailed(throwable: Throwable?) {
        throwable?.printStackTrace()
        searchPageListener?.onLoadingError()
    }

    override fun search(query: String) {
        // The query is stored before the refresh because getFirstPage and the view's empty-state
        // message both read currentQuery.
        currentQuery = query
        view.refreshPaginator()
    }

    override fun clear() {
        // Resets the query and empties the list, but does not cancel a paginator request that is
        // already running.
        currentQuery = ""
        view.clear()
    }

    interface View {
        fun refreshPaginator()
        fun cancelPaginator()
        fun setItems(guides: List<HomeGuide>)
        fun addItems(guides: List<HomeGuide>)
        fun clear()
    }

}
