/*
 * Filters the guides of one space by name and renders them as search rows. getResultSet walks the
 * space's home guide iterator and keeps each guide whose lowercased name contains the lowercased
 * query, so an empty query keeps every guide. The delegate binds each guide into a
 * GuideSearchItemView and sets its keyline indent.
 */
package com.sydato.android.home.list

import com.sydato.android.R
import com.sydato.android.home.search.GuideSearchItemView
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.home.HomeGuide

class MyGuidesSearchAdapter : DelegateAdapter<HomeGuide>(MyGuidesRowDelegate()) {

    fun getResultSet(query: String, currentSpaceUid: String): List<HomeGuide> {
        val homeGuides = ArrayList<HomeGuide>()
        val guideSet = GuideSet.forSpace(currentSpaceUid)
        val iterator = guideSet.homeIterator
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.name.toLowerCase().contains(query.toLowerCase())) {
                homeGuides.add(next)
            }
        }
        return homeGuides
    }

    private class MyGuidesRowDelegate : Delegate<HomeGuide, GuideSearchItemView>(HomeGuide::class.java, GuideSearchItemView::class.java, R.layout.view_my_guides_search_item) {

        override fun onBindViewHolder(bindableViewHolder: BindableViewHolder<HomeGuide, GuideSearchItemView>?, guide: HomeGuide?, position: Int, count: Int) {
            super.onBindViewHolder(bindableViewHolder, guide, position, count)
            // Only the last row gets a full-width keyline: with count 3, positions 0 and 1 are
            // indented and position 2 is not.
            bindableViewHolder!!.getItemView().setKeylineMargin(position < count - 1)
        }

    }

}
