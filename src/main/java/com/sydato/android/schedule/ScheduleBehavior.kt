/*
 * Shares vertical nested scrolls and flings between scrolling content and the SchedulePickerView,
 * which it finds by id inside the child. A vertical nested scroll starts only while the picker is
 * swipable and is not itself the target. Pre-scroll gives the whole delta to the picker when the
 * source is a NestedScrollView or the picker is expanded. Pre-fling does the same for
 * NestedScrollView sources, or for positive velocity while the picker is expanded. isScroll
 * records whether the last handled event was a drag rather than a fling, so onStopNestedScroll
 * snaps the picker only after drags.
 */
package com.sydato.android.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.schedule.picker.ui.SchedulePickerView

class ScheduleBehavior(context: Context, attributeSet: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attributeSet) {

    /**
     * Starts true so that a stop without any earlier handled fling still snaps.
     */
    private var isScroll = true

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: View, target: View, velocityX: Float, velocityY: Float): Boolean {
        val schedulePickerView: SchedulePickerView = child.findViewById(R.id.schedule_picker)

        if (target is NestedScrollView || (velocityY > 0 && !schedulePickerView.collapsed)) {
            // The velocity is negated before it reaches the picker. Returning true stops the
            // target from running its own fling.
            schedulePickerView.flingPicker(-velocityY)
            isScroll = false
            return true
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout,
                                   child: View,
                                   target: View,
                                   dx: Int,
                                   dy: Int,
                                   consumed: IntArray,
                                   type: Int) {
        val schedulePickerView = child.findViewById<SchedulePickerView>(R.id.schedule_picker)

        if ((target is NestedScrollView || !schedulePickerView.collapsed)) {
            (target as? RecyclerView)?.stopScroll()
            schedulePickerView.scroll(dy.toFloat())
            isScroll = true
            // Reporting both deltas as consumed leaves nothing for the target to scroll itself.
            consumed[0] = dx
            consumed[1] = dy
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout,
                                     child: View,
                                     directTargetChild: View,
                                     target: View,
                                     axes: Int,
                                     type: Int): Boolean {
        val schedulePickerView: SchedulePickerView = child.findViewById(R.id.schedule_picker)

        return if (axes == ViewCompat.SCROLL_AXIS_VERTICAL) {
            // Returns false when the picker is the target, so the picker's own nested scrolls are
            // not routed back into it.
            schedulePickerView.swipable && !(schedulePickerView == target)
        } else {
            super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
        }
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        val schedulePickerView: SchedulePickerView = child.findViewById(R.id.schedule_picker)
        // Skipped when the last handled event was a fling rather than a scroll.
        if (isScroll) schedulePickerView.snapPicker()

        super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }
}
