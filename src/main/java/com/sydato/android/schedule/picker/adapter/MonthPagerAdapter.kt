/*
 * Shows one page per calendar month, counting from the month that contains firstDate. A page's
 * position is its month offset from that month, and getDateRange turns a position back into the
 * month's first and last day. When a page is selected, the adapter posts a MonthPickerSwipedEvent
 * with that month's range.
 */
package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.sydato.android.R
import com.sydato.android.schedule.MonthPickerSwipedEvent
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange

import java.util.Locale

import org.joda.time.LocalDate
import org.joda.time.Months

class MonthPagerAdapter(
    context: Context,
    firstDate: LocalDate,
    enabledDates: List<LocalDate>,
    allDates: List<LocalDate>
) : TimePagerAdapter(context, firstDate, enabledDates, allDates) {

    override fun createBaseView(container: ViewGroup, position: Int): TimePageView {
        val inflater = LayoutInflater.from(context)
        val timePageView = inflater.inflate(R.layout.schedule_view_picker_month, container, false) as TimePageView
        timePageView.tag = position.toString()
        return timePageView
    }

    /**
     * Both dates are moved to day 1 of their month, so only whole months count. For example, with
     * firstDate 2024-01-15, the date 2024-03-20 gives Jan 1 to Mar 1, which is position 2. Dates
     * before firstDate's month give negative positions.
     */
    override fun getPositionForDate(date: LocalDate): Int {
        val endDate = date.dayOfMonth().withMinimumValue()
        return Months.monthsBetween(firstDate.dayOfMonth().withMinimumValue(), endDate).months
    }

    override fun getFirstDate(position: Int): LocalDate {
        return firstDate.plusMonths(position).dayOfMonth().withMinimumValue()
    }

    /**
     * For February 2024 this gives 2024-02-01 to 2024-02-29.
     */
    override fun getDateRange(position: Int): LocalDateRange {
        val thisMonth = firstDate.plusMonths(position).dayOfMonth()
        val startDate = thisMonth.withMinimumValue()
            .toDateTimeAtStartOfDay().toLocalDate()
        val endDate = thisMonth.withMaximumValue()
            .toDateTimeAtStartOfDay().toLocalDate()

        return LocalDateRange(startDate, endDate)
    }

    /**
     * The count runs from day 1 of firstDate's month to the last day of the last date's month. For
     * example, Jan 15 to Mar 3 gives 3 pages. allDates must not be empty, because last() throws on
     * an empty list.
     */
    override fun calculateCount(): Int = RangeCalculator(Locale.US).monthsSpanned(firstDate, allDates.last())

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val dateRange = getDateRange(position)
        MonthPickerSwipedEvent(dateRange).post()
    }

}
