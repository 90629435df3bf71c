package com.sydato.android.home.searchcontainer

import com.sydato.android.R

/**
 * Tab searching the guides of the current space only.
 */
class CurrentSpaceGuideSearchItem : SearchPageItem(R.layout.home_search_page_current_space_guides, R.string.home_search_tab_this_space)
