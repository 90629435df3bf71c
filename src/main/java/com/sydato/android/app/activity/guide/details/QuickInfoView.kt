/*
 * RecyclerView that lays out quick-info items through QuickInfoAdapter in a grid where every item
 * spans all columns. Callers pass the items to setAdapter, which builds a new layout manager and a
 * new adapter on each call.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.model.QuickInfoItem

open class QuickInfoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet) : RecyclerView(context, attrs) {

    init {
        // With nested scrolling off, this list does not take part in a parent's nested scrolling.
        isNestedScrollingEnabled = false
    }

    fun setAdapter(quickInfo: Array<QuickInfoItem>) {
        // Two columns with every span size set to two places one item in each full-width row, so
        // the grid reads as a list.
        val layoutManager = GridLayoutManager(context, ViewType.LIST_ITEM.columnsToOccupy)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return ViewType.LIST_ITEM.columnsToOccupy
            }
        }
        setLayoutManager(layoutManager)
        setAdapter(QuickInfoAdapter(context, quickInfo))
    }

    enum class ViewType(val columnsToOccupy: Int) {
        GRID_ITEM(1), LIST_ITEM(2)
    }

}
