/*
 * Turns search-bar events into My Guides view calls. Typed and submitted queries both go through
 * runQuery. An empty query is treated as a clear. Back resets the view and expands the app bar.
 * Every call passes fromUser as false.
 */
package com.sydato.android.home.search

import com.sydato.android.admin.notifications.ui.SearchViewPresenter

class MyGuidesSearchResultsViewPresenter(val view: View): SearchViewPresenter.SearchListener {

    interface View {
        fun setActiveStateIndicator(active: Boolean)
        fun setSearchResults(query: String, fromUser: Boolean)
        fun resetView()
        fun expandAppBar()
    }

    override fun onBack() {
        view.resetView()
        view.expandAppBar()
    }

    override fun onClear() {
        view.setSearchResults("", false)
    }

    override fun onQueryChanged(query: String) {
        runQuery(query)
    }

    override fun onQuerySubmitted(query: String) {
        runQuery(query)
    }

    private fun runQuery(query: String) {
        // An empty query goes to onClear, which calls setSearchResults("", false). Any other text,
        // such as "tok", calls setSearchResults("tok", false).
        if (query.length > 0) {
            search(query)
        } else {
            onClear()
        }
    }

    fun search(query: String) {
        view.setSearchResults(query, false)
    }
}
