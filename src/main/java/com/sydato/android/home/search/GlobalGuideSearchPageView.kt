/*
 * Guide search page across all spaces: it builds its presenter from a HomeFeedApi client with the
 * flag true, matching isGlobalGuideSearch.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.home.feed.HomeFeedApi
import com.sydato.rest.rest.RetrofitProvider

class GlobalGuideSearchPageView(context: Context, attrs: AttributeSet) : GuideSearchPageView(context, attrs, GuideSearchPageViewPresenter(RetrofitProvider.newBuilderApi(HomeFeedApi::class.java), true)) {

    override val isGlobalGuideSearch: Boolean
        get() = true

}
