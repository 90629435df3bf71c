/*
 * Week variant of the date pager, whose only job is to supply a WeekPagerAdapter. That adapter is
 * built from the pager's context and the same first date, enabled dates and all dates it is given.
 */
package com.sydato.android.schedule.picker.ui.week

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.schedule.picker.adapter.TimePagerAdapter
import com.sydato.android.schedule.picker.adapter.WeekPagerAdapter
import com.sydato.android.schedule.picker.ui.TimeViewPager

import org.joda.time.LocalDate

class WeekViewPager : TimeViewPager {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun createAdapter(firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>): TimePagerAdapter {
        return WeekPagerAdapter(context, firstDate, enabledDates, allDates)
    }
}
