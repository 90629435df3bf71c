/*
 * Base pager adapter that splits a date span into pages, one view per page. Subclasses inflate the
 * views and map between positions, dates and ranges. Subclasses also supply the page count. That
 * count is computed once in init, during base construction, so calculateCount may use only the
 * constructor properties. Live pages are tracked in baseViews, and selectedDate is pushed to them,
 * so the selection stays the same across pages as they are created and destroyed.
 */
package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange

import org.joda.time.LocalDate

/**
 * Deals with the view pager's paging and scrolling logic.
 */
abstract class TimePagerAdapter(
    protected var context: Context,
    protected var firstDate: LocalDate,
    protected var enabledDates: List<LocalDate>,
    protected var allDates: List<LocalDate>
) : PagerAdapter(), ViewPager.OnPageChangeListener {
    protected var callListener: Boolean = false
    /* Page views currently instantiated, keyed by their position in the pager */
    protected var baseViews = hashMapOf<Int, TimePageView>()
    /**
     * This is set only in init by calculateCount. Nothing here recomputes it if allDates is
     * replaced later.
     */
    protected var countItems = 0
    var selectedDate: LocalDate? = null

    init {
        countItems = calculateCount()
    }

    private fun selectDate(date: LocalDate, animate: Boolean) {
        selectedDate = date

        // Only pages that exist right now are reached here. Pages created later pick up
        // selectedDate in instantiateItem.
        for (tv in baseViews.values) {
            tv.setSelectedDate(date, animate)
        }
    }

    fun setSelectedDate(date: LocalDate, animate: Boolean) {
        callListener = callListener
        selectDate(date, animate)
    }

    override fun getCount(): Int {
        return countItems
    }

    /**
     * instantiateItem returns the view itself as the page key, so identity with the view is
     * enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    abstract fun createBaseView(container: ViewGroup, position: Int): TimePageView

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val timePageView = createBaseView(container, position)
        baseViews[position] = timePageView
        // The page is given the current selection here because selectDate only updated views that
        // already existed.
        timePageView.setDate(getFirstDate(position), enabledDates, allDates, selectedDate)
        container.addView(timePageView)
        return timePageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        // Removing the entry keeps selectDate from updating views that are no longer attached.
        baseViews.remove(position)
    }

    abstract fun getPositionForDate(date: LocalDate): Int

    abstract fun getFirstDate(position: Int): LocalDate

    abstract fun getDateRange(position: Int): LocalDateRange

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    abstract fun calculateCount(): Int

}
