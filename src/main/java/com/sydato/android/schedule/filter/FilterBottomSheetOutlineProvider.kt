/*
 * The sheet's outline, rounded at the top. For example, a 300-pixel-tall view with a 16-pixel
 * radius gets a 316-pixel-tall rect, so the rounded bottom corners fall outside the view.
 */
package com.sydato.android.schedule.filter

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import com.sydato.android.R

/**
 * The outline of the filter sheet: its top corners rounded, its bottom edge square. The rounded
 * rect runs one radius past the bottom of the view, so only the top corners show as round.
 */
class FilterBottomSheetOutlineProvider(context: Context) : ViewOutlineProvider() {

    private val cornerRadius = context.resources.getDimension(R.dimen.bottom_sheet_corner_radius)

    override fun getOutline(view: View, outline: Outline) {
        // The radius is truncated to whole pixels for the height.
        outline.setRoundRect(0, 0, view.width, view.height + cornerRadius.toInt(), cornerRadius)
    }
}
