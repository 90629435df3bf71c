/*
 * Searching, clearing, counting pages and setting the container-level listener.
 */
package com.sydato.android.home.searchcontainer

/**
 * What a search container does with its pages, shared by the view and its presenter.
 */
interface SearchViewPagerContract {
    fun search(query: String)
    fun clear()
    fun getSearchPageCount(): Int
    fun setListener(listener: SearchContainerListener)
}
