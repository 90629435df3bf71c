package com.sydato.android.home.search

/**
 * A full-width keyline row in a search result list; carries no data.
 */
class KeylineItem
