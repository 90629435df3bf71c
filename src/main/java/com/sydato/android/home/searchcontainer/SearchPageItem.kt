package com.sydato.android.home.searchcontainer

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

/**
 * One tab a SearchViewPagerAdapter can show: the layout of its page (a SearchPage view) and the
 * title of its tab.
 */
abstract class SearchPageItem(@LayoutRes val layout: Int, @StringRes val title: Int)
