/*
 * Hosts a week pager found by the id weekPagerView and passes date selection and date lists
 * straight to it. onFinishInflate registers this container as the pager's listener after super has
 * run, so the child view exists before it is looked up.
 */
package com.sydato.android.schedule.picker.ui.week

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.sydato.android.R
import com.sydato.android.schedule.picker.ui.TimeContainerView

import org.joda.time.LocalDate

class WeekContainerView : TimeContainerView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun setSelectedDate(date: LocalDate, animated: Boolean) {
        (findViewById<View>(R.id.weekPagerView) as WeekViewPager).setSelectedDate(date, animated)
    }

    override fun applyDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        (findViewById<View>(R.id.weekPagerView) as WeekViewPager).setDates(getFirstDate(allDates), enabledDates, allDates)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        (findViewById<View>(R.id.weekPagerView) as WeekViewPager).setListener(this)
    }
}
