/*
 * Quick-info list that fills itself each time it is attached to a window, reading its items from
 * its Context.
 */
package com.sydato.android.app.activity.guide.details.poi

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.app.activity.guide.details.QuickInfoView
import com.sydato.android.app.activity.guide.details.guide.GuideDetailsContext

class PoiQuickInfoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet
) : QuickInfoView(context, attrs) {

    fun setAdapter() {
        val context = context

        // Only a PoiDetailsContext or a GuideDetailsContext supplies items; any other context
        // leaves the list without an adapter.
        if (context is PoiDetailsContext) {
            val quickInfo = context.getQuickInfo()
            setAdapter(quickInfo)
        } else if (context is GuideDetailsContext) {
            val quickInfo = context.getQuickInfo()
            setAdapter(quickInfo)
        }
    }

    /**
     * Every attach calls setAdapter again, so the layout manager and the adapter are rebuilt from
     * the context's current quick info.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setAdapter()
    }
}
