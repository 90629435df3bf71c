/*
 * Adapter that takes a fixed array of quick-info items once, at construction, passes it through
 * b_2.b and binds each item to a QuickInfoItemView row inflated from structured_data_item_view.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context

import com.sydato.android.R
import com.sydato.android.model.QuickInfoItem
import com.sydato.bindableadapter.BindableAdapter

import kotlin.a.b_2

class QuickInfoAdapter(
        val context: Context,
        quickInfo: Array<QuickInfoItem>) :
        BindableAdapter<QuickInfoItem, QuickInfoItemView>(R.layout.structured_data_item_view) {

    init {
        addItems(b_2.b(quickInfo))
    }

}
