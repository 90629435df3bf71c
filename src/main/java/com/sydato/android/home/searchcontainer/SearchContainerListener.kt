package com.sydato.android.home.searchcontainer

/**
 * Told by a SearchContainer how a search went across all its pages: completion comes once every
 * page has loaded, errors as soon as one page fails.
 */
interface SearchContainerListener : SearchPageListener
