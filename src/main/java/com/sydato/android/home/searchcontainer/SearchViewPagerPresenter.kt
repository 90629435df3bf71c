/*
 * Fans search, clear and listener calls out to the registered pages. It counts page completion
 * callbacks so that the container's listener hears only once per search. setMode fixes the
 * expected page count, and addPage subscribes the presenter to each page.
 */
package com.sydato.android.home.searchcontainer

import com.sydato.android.home.searchcontainer.SearchContainer.MODE

class SearchViewPagerPresenter : SearchPageListener, SearchViewPagerContract {

    private val pages: MutableList<SearchPage> = ArrayList()

    private var listener: SearchContainerListener? = null
    private var loadingCount: Int = 0
    /**
     * Stays 1 until setMode runs. After that it is 1 for the single-page modes and 2 for the
     * others.
     */
    private var pageCount = 1

    override fun search(query: String) {
        for (page in pages) {
            page.cancel()
        }

        // The countdown is reset from the mode's expected count, not from pages.size.
        loadingCount = getSearchPageCount()

        for (page in pages) {
            page.search(query)
        }
    }

    override fun clear() {
        for (page in pages) {
            page.clear()
        }
    }

    override fun onLoadingComplete(isComplete: Boolean) {
        // In a two-page mode the first callback takes the count from 2 to 1 and is swallowed. The
        // second callback reaches 0 and passes its own isComplete on to the listener.
        loadingCount--
        if (loadingCount == 0) {
            listener?.onLoadingComplete(isComplete)
        }
    }

    override fun onLoadingError() {
        // Errors are forwarded at once and do not change the loading countdown.
        listener?.onLoadingError()
    }

    override fun setListener(listener: SearchContainerListener) {
        this.listener = listener
    }

    override fun getSearchPageCount(): Int {
        return pageCount
    }

    fun addPage(page: SearchPage) {
        pages.add(page)
        page.setListener(this)
    }

    fun setMode(mode: MODE) {
        pageCount = when (mode) {
            MODE.SPACE_SEARCH, MODE.CURRENT_SPACE_GUIDES_ONLY -> 1
            else -> 2
        }
    }
}
