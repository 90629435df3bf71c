package com.sydato.android.home.searchcontainer

import com.sydato.android.R

/**
 * Tab searching the guides of every space.
 */
class GlobalGuideSearchItem : SearchPageItem(R.layout.home_search_page_global_guides, R.string.home_search_tab_all_guides)
