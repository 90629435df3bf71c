package com.sydato.android.home.searchcontainer

import com.sydato.android.R

/**
 * Tab searching spaces.
 */
class SpaceSearchItem : SearchPageItem(R.layout.home_search_page_spaces, R.string.home_search_tab_spaces)
