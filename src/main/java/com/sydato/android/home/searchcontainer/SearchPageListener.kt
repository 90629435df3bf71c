/*
 * How a page reports its search outcome, loaded with or without content.
 */
package com.sydato.android.home.searchcontainer

/**
 * Told by a search page how its search went.
 */
interface SearchPageListener {
    /**
     * The page's results have loaded; hasContent is false when nothing matched.
     */
    fun onLoadingComplete(hasContent: Boolean)

    fun onLoadingError()
}
