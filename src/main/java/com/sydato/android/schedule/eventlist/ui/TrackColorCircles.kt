/*
 * Adds nothing to the shared view: each constructor passes its arguments to the matching
 * superclass constructor, so inflating from a layout with attributes or a style works as it does
 * for the parent.
 */
package com.sydato.android.schedule.eventlist.ui

import android.content.Context
import android.util.AttributeSet

/**
 * The track colour dots of a schedule row. The drawing is the app's shared track colour circles
 * view; this name is the one the schedule row layout and adapter use.
 */
class TrackColorCircles : com.sydato.android.view.TrackColorCircles {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
}
