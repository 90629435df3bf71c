package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import org.joda.time.LocalDate

/**
 * One page of a picker pager: a grid of DayViews (a single week row, or the six week rows of a
 * month). The cells come from the page's layout and are collected in layout order once it is
 * inflated, so the first cell is the top-left day.
 */
abstract class TimePageView : FrameLayout {

    /**
     * The page's day cells in layout order; null until inflation has finished.
     */
    protected var dayViews: MutableList<DayView>? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        val cells = ArrayList<DayView>()
        collectDayViews(this, cells)
        dayViews = cells
    }

    /**
     * Depth-first, so the cells keep the order in which the layout declares them.
     */
    private fun collectDayViews(view: View, cells: MutableList<DayView>) {
        if (view is DayView) {
            cells.add(view)
            return
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collectDayViews(view.getChildAt(i), cells)
            }
        }
    }

    /**
     * Binds the cells to consecutive days of this page, marking the selected date, today, the days
     * that have events (enableDates) and the days outside the schedule (allDates).
     */
    abstract fun setDate(startDate: LocalDate, enableDates: List<LocalDate>, allDates: List<LocalDate>, date: LocalDate?)

    /**
     * Whether showing the given date needs another page than this one.
     */
    abstract fun getPageChangeNeeded(date: LocalDate): Boolean

    /**
     * Moves the selection to the given date without rebinding the cells. Disabled cells stay
     * disabled and every cell keeps its has-events dot.
     */
    open fun setSelectedDate(selectedDate: LocalDate, animate: Boolean) {
        val cells = dayViews ?: return
        for (dayView in cells) {
            // firstDate stays true until the cell has been given a date.
            if (dayView.firstDate) continue

            val localDate = dayView.localDate
            val mode = when {
                !dayView.isEnabledDate -> DayView.Mode.DISABLED
                localDate == selectedDate -> DayView.Mode.SELECTED
                isToday(localDate) -> DayView.Mode.NOT_SELECTED_CURRENT_DATE
                else -> DayView.Mode.NOT_SELECTED
            }
            dayView.setSelectedState(mode, dayView.dateHasEvents, animate)
        }
    }

    protected fun isToday(date: LocalDate?): Boolean {
        return date != null && date == LocalDate.now()
    }

    /**
     * True when the date has events, i.e. is one of enableDates.
     */
    protected fun isEnabled(date: LocalDate?, enableDates: List<LocalDate>): Boolean {
        return date != null && enableDates.contains(date)
    }
}
