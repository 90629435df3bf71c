/*
 * Mediates between query events from the search field and loading events from the search
 * container's pages. It keeps the current query, whether a search is running and whether the empty
 * state is showing, and pushes each change to its View. A search turns loading on before
 * forwarding the query. The empty state is only recomputed when loading completes or the query is
 * cleared.
 */
package com.sydato.android.home.search

import com.sydato.android.admin.notifications.ui.SearchViewPresenter
import com.sydato.android.home.searchcontainer.SearchContainerListener

class SearchContainerPresenter(val view: View) : SearchViewPresenter.SearchListener, SearchContainerListener {

    private var searching = false
    private var isEmptyState = true
    private var currentQuery = ""

    interface View {
        fun clear()
        fun setLoading(isLoading: Boolean)
        fun search(currentQuery: String)
        fun finishActivity()
        fun onError()
        fun setEmptyState(isEmpty: Boolean)
        fun setScrollFlags(hasContent: Boolean)
    }

    override fun onLoadingComplete(hasContent: Boolean) {
        searching = false;
        updateLoading()
        updateEmptyState()
        // Receives the negation of hasContent.
        view.setScrollFlags(!hasContent)
    }

    override fun onLoadingError() {
        view.onError()
    }

    override fun onBack() {
        view.finishActivity()
    }

    override fun onClear() {
        currentQuery = ""
        updateEmptyState()
        view.clear()
        view.setLoading(false)
    }

    override fun onQueryChanged(newQuery: String) {
        // An empty query is treated exactly like a clear, both here and on submission.
        if (newQuery.isNotEmpty()){
            search(newQuery)
        } else {
            onClear()
        }
    }

    override fun onQuerySubmitted(newQuery: String) {
        if (newQuery.isNotEmpty()){
            search(newQuery)
        } else{
            onClear()
        }
    }

    private fun search(query: String) {
        searching = true
        // The empty state is not updated here, so the placeholder stays until the first page
        // reports back.
        currentQuery = query;
        updateLoading()
        view.search(currentQuery)
    }

    private fun updateLoading() {
        view.setLoading(searching)
    }

    private fun updateEmptyState() {
        // From the shown callers this works out to whether the query is empty. In
        // onLoadingComplete searching has just been set false, so the second clause fails; in
        // onClear the first clause holds. For example, "abc" loaded gives false, and a clear gives
        // true. A blank query such as " " is still searched and also yields false.
        isEmptyState = currentQuery.isEmpty() || (!isEmptyState && currentQuery.isNotBlank() && searching)
        view.setEmptyState(isEmptyState)
    }
}
