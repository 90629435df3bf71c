/*
 * Month version of TimeViewPager. It implements the createAdapter hook by returning a
 * MonthPagerAdapter built from the pager's context, the first date, the enabled dates and all
 * dates, passed through unchanged.
 */
package com.sydato.android.schedule.picker.ui.month

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.schedule.picker.adapter.MonthPagerAdapter
import com.sydato.android.schedule.picker.adapter.TimePagerAdapter
import com.sydato.android.schedule.picker.ui.TimeViewPager

import org.joda.time.LocalDate

class MonthViewPager(context: Context, attrs: AttributeSet) : TimeViewPager(context, attrs) {

    override fun createAdapter(firstDate: LocalDate,
                               enabledDates: List<LocalDate>,
                               allDates: List<LocalDate>): TimePagerAdapter {
        return MonthPagerAdapter(context, firstDate, enabledDates, allDates)
    }

}
