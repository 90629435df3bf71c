/*
 * A single month page of DayViews laid out in rows of seven. setDate anchors the grid at the start
 * of the localized week containing startDate, then assigns each view a date, a display mode and an
 * enabled flag. It hides the last row when the month spans five weeks. It also groups the views
 * into week rows for setOpacity, which fades the rows around a chosen row. setSelectedDate reuses
 * the dates already on the views, so setDate must run first, because it sets the lateinit fields.
 */
package com.sydato.android.schedule.picker.ui.month

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.os.LocaleListCompat

import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.DayView
import com.sydato.android.schedule.picker.ui.TimePageView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone

import org.joda.time.LocalDate

class MonthPageView : TimePageView {

    /**
     * Built from the first default locale so that week starts and week counts follow the user's
     * locale.
     */
    private val rangeCalculator: RangeCalculator

    private lateinit var startDate: LocalDate
    private lateinit var allDates: List<LocalDate>
    private lateinit var enableDates: List<LocalDate>
    /**
     * Public so callers can read whether the last grid row is hidden; it is recomputed on every
     * setDate.
     */
    var isFiveWeekMonth = true
    /**
     * Week rows rebuilt by setDate and read by setOpacity.
     */
    private val arrayOfWeeks = ArrayList<MutableList<DayView>>()

    constructor(context: Context) : super(context) {
        val locale = LocaleListCompat.getDefault()[0]
        rangeCalculator = RangeCalculator(locale)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val locale = LocaleListCompat.getDefault()[0]
        rangeCalculator = RangeCalculator(locale)
    }

    override fun getPageChangeNeeded(date: LocalDate): Boolean {
        // Compares only the month of year against the page's start date.
        return date.monthOfYear != startDate.monthOfYear
    }

    override fun setDate(startDate: LocalDate,
                         enableDates: List<LocalDate>,
                         allDates: List<LocalDate>,
                         selectedDate: LocalDate?) {
        this.startDate = startDate
        this.allDates = allDates
        this.enableDates = enableDates
        // Treated as a one-based position in the localized week. If it returns 3, the grid starts
        // two days before startDate, so the first cell is the first day of that week.
        val dayOfWeek = rangeCalculator.localizeDayOfWeek(startDate)
        var nextDate = startDate.minusDays(dayOfWeek - 1)

        val format = SimpleDateFormat("EEE", LocaleListCompat.getDefault()[0])
        format.timeZone = TimeZone.getTimeZone("GMT")

        for (i in 0 until dayViews!!.size) {
            val dayView = dayViews!![i]
            var mode: DayView.Mode
            // Selection wins only inside the page's month. Dates inside the range bounded by
            // allDates' first and last elements become out-of-range when they spill over from a
            // neighbouring month, today's marker, or plain not-selected. Dates outside that range
            // are DISABLED. first() and last() throw on an empty list.
            if (nextDate == selectedDate && nextDate.monthOfYear == startDate.monthOfYear) {
                mode = DayView.Mode.SELECTED
            } else if (nextDate >= allDates.first() && nextDate <= allDates.last()) {
                if (nextDate.monthOfYear != startDate.monthOfYear) {
                    mode = DayView.Mode.NOT_SELECTED_OUT_OF_RANGE
                } else if (isToday(nextDate)) {
                    mode = DayView.Mode.NOT_SELECTED_CURRENT_DATE
                } else {
                    mode = DayView.Mode.NOT_SELECTED
                }
            } else {
                mode = DayView.Mode.DISABLED
            }

            // The enabled flag is computed separately from the mode, from membership in
            // enableDates, so a date can be in range yet disabled.
            val isEnabled = isEnabled(nextDate, enableDates)
            dayView.setDate(nextDate, mode, isEnabled)
            nextDate = nextDate.plusDays(1)
        }

        val monthStart = startDate.dayOfMonth().withMinimumValue()
        val monthEnd = startDate.dayOfMonth().withMaximumValue()
        val weeksSpanned = rangeCalculator.weeksSpanned(monthStart, monthEnd)
        // Only an exact span of five weeks hides the row; any other count keeps all rows visible.
        isFiveWeekMonth = weeksSpanned == 5

        for (i in 1..7) {
            // Affects the last seven views, which form the final grid row.
            dayViews!![dayViews!!.size - i].visibility = if (isFiveWeekMonth) View.GONE else View.VISIBLE
        }

        arrayOfWeeks.clear()
        var rowViews: MutableList<DayView> = ArrayList()

        for (i in 0 until dayViews!!.size) {
            rowViews.add(dayViews!![i])
            // Closes a row after every seventh view. Views left over when the count is not a
            // multiple of seven are not added to any row.
            if (i % 7 == 6) {
                arrayOfWeeks.add(rowViews)
                rowViews = ArrayList()
            }
        }
    }

    override fun setSelectedDate(selectedDate: LocalDate, animate: Boolean) {
        for (i in 0 until dayViews!!.size) {
            val dayView = dayViews!![i]
            // Uses the date stored on each view by the last setDate; a view with no date is shown
            // as NOT_SELECTED.
            val localDate = dayView.localDate

            var mode: DayView.Mode
            if (localDate == null) {
                mode = DayView.Mode.NOT_SELECTED
            } else if (localDate == selectedDate && localDate.monthOfYear == startDate.monthOfYear) {
                // The same ladder as setDate, so the two must be changed together to keep the
                // modes consistent.
                mode = DayView.Mode.SELECTED
            } else if (localDate >= allDates.first() && localDate <= allDates.last()) {
                if (localDate.monthOfYear != startDate.monthOfYear) {
                    mode = DayView.Mode.NOT_SELECTED_OUT_OF_RANGE
                } else if (isToday(localDate)) {
                    mode = DayView.Mode.NOT_SELECTED_CURRENT_DATE
                } else {
                    mode = DayView.Mode.NOT_SELECTED
                }
            } else {
                mode = DayView.Mode.DISABLED
            }

            val isEnabled = isEnabled(localDate, enableDates)
            // Updates only the state, and lets the view animate the change.
            dayView.setSelectedState(mode, isEnabled, animate)
        }
    }

    // Rows fade more the farther they are from the given row; the given row stays fully opaque.
    fun setOpacity(opacity: Float, row: Int) {
        // Example with six rows, row 1 and opacity 0.5: maxOffset is 4, and offset 1 gives 0.5 −
        // 0.5·1/7 ≈ 0.43 for rows 0 and 2. Offset 4 gives ≈ 0.21 for row 5. An opacity of 1 leaves
        // every row fully opaque.
        val lastIndex = arrayOfWeeks.size - 1
        val maxOffset = Math.max(row, lastIndex - row)

        // With a single row, maxOffset is 0 and the loop is skipped. Rows beyond either end are
        // skipped by the bounds checks.
        for (offset in 1..maxOffset) {
            val amount = (1.0f - opacity) * offset / (maxOffset * 1.75f)
            val opacityModifier = Math.max(0.0f, opacity - amount)

            val forwardRow = row + offset
            if (forwardRow <= lastIndex) {
                setRowOpacity(opacityModifier, arrayOfWeeks[forwardRow])
            }

            val backRow = row - offset
            if (backRow >= 0) {
                setRowOpacity(opacityModifier, arrayOfWeeks[backRow])
            }
        }

        // The target row is forced to full opacity last. With no rows built yet, this index
        // throws.
        setRowOpacity(1.0f, arrayOfWeeks[row])
    }

    private fun setRowOpacity(opacityModifier: Float, rowViews: List<DayView>) {
        for (rowView in rowViews) {
            rowView.alpha = opacityModifier
        }
    }

}
