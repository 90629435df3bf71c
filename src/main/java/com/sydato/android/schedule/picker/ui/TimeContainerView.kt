package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.os.LocaleListCompat

import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.month.MonthContainerView

import java.util.Locale

import org.joda.time.LocalDate

/**
 * Holds one picker pager (week or month). It hands the schedule's dates and the selected date on
 * to that pager, and passes the dates the pager reports on to its own listener.
 */
abstract class TimeContainerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), TimeViewPager.Listener {

    interface Listener {
        fun onDateSelected(date: LocalDate?)
    }

    var listener: Listener? = null

    private val rangeCalculator = RangeCalculator(LocaleListCompat.getDefault()[0] ?: Locale.getDefault())

    abstract fun setSelectedDate(date: LocalDate, animate: Boolean)

    /**
     * Gives the pager its pages; allDates is never empty here.
     */
    protected abstract fun applyDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>)

    /**
     * enabledDates are the days with events that pass the current filter; allDates every day the
     * schedule spans. Nothing changes while the schedule has no dates.
     */
    fun setDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        if (allDates.isEmpty()) return
        applyDates(enabledDates, allDates)
    }

    /**
     * The date the pager's first page starts from. Month pages go by calendar month, so they start
     * from the first schedule date itself; week pages start on the first day of the locale's week
     * that holds the first schedule date, so their columns line up with the week day header.
     */
    protected fun getFirstDate(allDates: List<LocalDate>): LocalDate {
        val first = allDates.first()
        if (this is MonthContainerView) {
            return first
        }
        return first.minusDays(rangeCalculator.localizeDayOfWeek(first) - 1)
    }

    /**
     * A date reported by the pager goes on to this container's listener.
     */
    override fun onDateSelected(date: LocalDate) {
        listener?.onDateSelected(date)
    }
}
