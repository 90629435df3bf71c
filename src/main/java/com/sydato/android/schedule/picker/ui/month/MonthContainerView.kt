/*
 * A month picker container that forwards selection and date lists to its child MonthViewPager and
 * registers itself as that pager's listener once inflation finishes.
 */
package com.sydato.android.schedule.picker.ui.month

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.R
import com.sydato.android.schedule.picker.ui.TimeContainerView

import org.joda.time.LocalDate

class MonthContainerView(context: Context, attrs: AttributeSet) : TimeContainerView(context, attrs) {

    override fun setSelectedDate(date: LocalDate, animate: Boolean) {
        // The pager is looked up on every call, so these methods rely on the inflated layout
        // containing monthPagerView.
        val monthPager = findViewById(R.id.monthPagerView) as MonthViewPager
        monthPager.setSelectedDate(date, animate)
    }

    override fun applyDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        val pagerView = findViewById(R.id.monthPagerView) as MonthViewPager
        // getFirstDate comes from TimeContainerView and supplies the pager's starting date.
        pagerView.setDates(getFirstDate(allDates), enabledDates, allDates)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val monthPager = findViewById(R.id.monthPagerView) as MonthViewPager
        monthPager.setListener(this)
    }

}
