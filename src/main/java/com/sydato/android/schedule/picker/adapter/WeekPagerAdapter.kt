/*
 * Pages through 7-day blocks that start exactly at firstDate, not at a locale week start. Page n
 * covers firstDate plus n weeks through 6 days later. The count and the date-to-page mapping both
 * use the same DateUtil range between GMT calendars, so they agree. Selecting a page posts a
 * WeekPickerSwipedEvent with that page's range.
 */
package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.sydato.android.R
import com.sydato.android.schedule.WeekPickerSwipedEvent
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.util.DateUtil

import java.util.Locale

import org.joda.time.LocalDate

class WeekPagerAdapter(
    context: Context,
    firstDate: LocalDate,
    enabledDates: List<LocalDate>,
    allDates: List<LocalDate>
) : TimePagerAdapter(context, firstDate, enabledDates, allDates) {

    override fun createBaseView(container: ViewGroup, position: Int): TimePageView {
        val inflater = LayoutInflater.from(container.context)
        return inflater.inflate(R.layout.schedule_view_picker_week, container, false) as TimePageView
    }

    /**
     * This uses the same (range - 1) / 7 arithmetic as calculateCount, so a range value from 1 to
     * 7 maps to page 0 and 8 maps to page 1. The result is clamped to 0..count - 1, so dates
     * outside the span land on the first or last page.
     */
    override fun getPositionForDate(date: LocalDate): Int {
        val startCal = DateUtil.localDateToGMTCalendar(firstDate)
        val endCal = DateUtil.localDateToGMTCalendar(date)
        val range = DateUtil.getDateRange(startCal, endCal)

        val position = (range - 1) / 7
        return Math.max(0, Math.min(count - 1, position))
    }

    override fun getFirstDate(position: Int): LocalDate {
        return firstDate.plusWeeks(position)
    }

    /**
     * Returns the range of the week shown at the given position.
     */
    override fun getDateRange(position: Int): LocalDateRange {
        // The start date is firstDate moved by whole weeks. For example, a firstDate on a
        // Wednesday gives Wednesday-to-Tuesday pages.
        val thisWeeksFirstDate = firstDate.plusWeeks(position)
        val startDate = thisWeeksFirstDate.withDayOfWeek(thisWeeksFirstDate.dayOfWeek)
        val endDate = startDate.plusDays(6)

        return LocalDateRange(
            start = startDate.toDateTimeAtStartOfDay().toLocalDate(),
            end = endDate.toDateTimeAtStartOfDay().toLocalDate()
        )
    }

    /**
     * Weeks are counted as 7-day pages starting at firstDate. allDates must be non-empty.
     */
    override fun calculateCount(): Int {
        // allDates must not be empty, because last() throws on an empty list. A range value of 1
        // to 7 gives 1 page, and 8 gives (8 - 1) / 7 + 1 = 2 pages.
        val startCal = DateUtil.localDateToGMTCalendar(firstDate)
        val endCal = DateUtil.localDateToGMTCalendar(allDates.last())
        val range = DateUtil.getDateRange(startCal, endCal)
        return (range - 1) / 7 + 1
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val dateRange = getDateRange(position)
        WeekPickerSwipedEvent(dateRange).post()
    }

}
