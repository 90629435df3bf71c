/*
 * Builds the My Guides rows from the current space's guide set, one row item per guide its home
 * iterator yields, in that order. The list is fixed when the adapter is made. One delegate maps
 * row items to the row card layout and sets each row's keyline.
 */
package com.sydato.android.home.list

import com.sydato.android.R
import com.sydato.android.home.feed.model.HomeFeedItem
import com.sydato.android.home.feed.model.MyGuidesRowItem
import com.sydato.android.home.feed.view.MyGuidesRowCard
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.spaces.SpacesManager

/**
 * The My Guides list while no search is active: every guide downloaded in the current space, in
 * the guide set's order. The items are read once, when the adapter is made; the page makes a new
 * adapter to show changes.
 */
class MyGuidesFeedAdapter : DelegateAdapter<HomeFeedItem>(MyGuidesRowDelegate()) {

    init {
        val items = ArrayList<HomeFeedItem>()
        // The space is read once, here, so a later space change needs a new adapter.
        val iterator = GuideSet.forSpace(SpacesManager.get().currentSpace.uid).homeIterator
        while (iterator.hasNext()) {
            items.add(MyGuidesRowItem(iterator.next()))
        }
        // Set once; nothing in this adapter reloads or appends items afterwards.
        setItems(items)
    }

    private class MyGuidesRowDelegate : Delegate<MyGuidesRowItem, MyGuidesRowCard>(MyGuidesRowItem::class.java, MyGuidesRowCard::class.java, R.layout.home_feed_my_guides_row) {

        /**
         * Example: with count 3, positions 0 and 1 get true and position 2 gets false. The holder
         * is asserted non-null, so a null holder throws after the base bind.
         */
        override fun onBindViewHolder(holder: BindableViewHolder<MyGuidesRowItem, MyGuidesRowCard>?, item: MyGuidesRowItem?, position: Int, count: Int) {
            super.onBindViewHolder(holder, item, position, count)
            // Every row but the last has its keyline lined up with the title.
            holder!!.getItemView().setKeylineMargin(position < count - 1)
        }
    }
}
