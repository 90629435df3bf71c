/*
 * A ViewPager that hosts search pages and hands every search call to a presenter, which passes it
 * on to each page. setMode installs a new adapter for the mode and tells the presenter how many
 * pages to expect. Each child added as a view is also registered with the presenter, so calling
 * search reaches every inflated page.
 */
package com.sydato.android.home.searchcontainer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class SearchContainer(
    context: Context,
    attrs: AttributeSet?,
    val presenter: SearchViewPagerPresenter
) : ViewPager(context, attrs), SearchViewPagerContract
{
    constructor(context: Context, attrs: AttributeSet?) : this(
        context, attrs, SearchViewPagerPresenter()
    )

    fun setMode(mode: MODE) {
        presenter.setMode(mode)
        adapter = SearchViewPagerAdapter(context, mode)
    }

    override fun addView(view: View?) {
        // Only children that implement SearchPage are accepted, and the check runs before
        // attaching. Anything else is rejected before it reaches the ViewPager or the presenter.
        if (view !is SearchPage) {
            throw RuntimeException("Children of SearchContainer must implement SearchPage!")
        }

        super.addView(view)
        presenter.addPage(view)
    }

    override fun clear() {
        presenter.clear()
    }

    override fun search(query: String) {
        presenter.search(query)
    }

    override fun getSearchPageCount(): Int {
        return presenter.getSearchPageCount()
    }

    override fun setListener(listener: SearchContainerListener) {
        presenter.setListener(listener)
    }

    enum class MODE {
        FIND_GUIDES,
        ONBOARDING,
        SPACE_SEARCH,
        CURRENT_SPACE_GUIDES_ONLY
    }
}
