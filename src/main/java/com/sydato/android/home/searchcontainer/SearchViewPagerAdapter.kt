/*
 * Builds the list of search pages for a SearchContainer mode and inflates each page's layout as
 * the pager asks for it. The views returned are the pager's page keys. Because SearchContainer
 * adds each inflated view as a child, the inflated page also gets registered with the presenter.
 */
package com.sydato.android.home.searchcontainer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.sydato.android.spaces.SpaceUtil
import com.sydato.persistence.spaces.SpacesManager

class SearchViewPagerAdapter(
    val context: Context,
    val mode: SearchContainer.MODE
) : PagerAdapter()
{
    private val pages: Array<SearchPageItem>

    init {
        pages = when (mode) {
            SearchContainer.MODE.ONBOARDING -> arrayOf(OnboardingGuideSearchItem(), SpaceSearchItem())
            SearchContainer.MODE.CURRENT_SPACE_GUIDES_ONLY -> arrayOf(CurrentSpaceGuideSearchItem())
            SearchContainer.MODE.SPACE_SEARCH -> arrayOf(SpaceSearchItem())
            // Both guide searches are offered, and the current space decides the order. In a
            // guidebook space the global search comes first, while in any other space the current
            // space's search comes first.
            SearchContainer.MODE.FIND_GUIDES -> {
                val manager = SpacesManager.get()
                if (SpaceUtil.isGuidebookSpace(context, manager.currentSpace)) {
                    arrayOf(GlobalGuideSearchItem(), CurrentSpaceGuideSearchItem())
                } else {
                    arrayOf(CurrentSpaceGuideSearchItem(), GlobalGuideSearchItem())
                }
            }
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The inflated view itself is the key returned by instantiateItem, so identity with the
        // view is enough.
        return view == obj
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The layout is inflated with attachToRoot set to false and then added by hand. This lets
        // the view itself be returned as the page key.
        val view = LayoutInflater
            .from(container.context)
            .inflate(pages[position].layout, container, false)

        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Each page item's title is a string resource id, which is resolved here with the
        // adapter's context.
        return context.getString(pages[position].title)
    }
}
