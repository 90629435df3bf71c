/*
 * Whatever a container needs from a tab: search, cancel, clear, and where to report.
 */
package com.sydato.android.home.searchcontainer

/**
 * One tab of a SearchContainer. The container hands every query to all its pages; each page
 * reports back to its listener when its results have loaded or failed.
 */
interface SearchPage {
    fun search(query: String)
    fun cancel()
    fun clear()
    fun setListener(listener: SearchPageListener)
}
