/*
 * Fills the quick-info list once the view is attached to a window, reading the items from the
 * hosting context. If that context is not a SessionDetailsContext, no adapter is set and the view
 * stays empty.
 */
package com.sydato.android.app.activity.guide.details.session

import android.content.Context
import android.util.AttributeSet
import com.sydato.android.app.activity.guide.details.QuickInfoView
import com.sydato.android.model.QuickInfoItem

class SessionQuickInfoView(context: Context, attrs: AttributeSet) : QuickInfoView(context, attrs) {

    fun setAdapter() {
        val context = getContext()
        // The items come from the context itself, so this view only works when inflated directly
        // inside a SessionDetailsContext.
        if (context is SessionDetailsContext) {
            val quickInfo: Array<QuickInfoItem> = context.quickInfo
            setAdapter(quickInfo)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setAdapter()
    }
}
