/*
 * Supplies one ScheduleFragment page per calendar day from firstDate to lastDate inclusive,
 * including days missing from the enabled dates list. setDates stores the range and enabled dates,
 * and notifies the pager only when either has changed. indexOf maps a date to its page number.
 * Each page gets a copy of the host fragment's arguments plus its date, the isMySchedule flag and
 * whether that date is enabled.
 */
package com.sydato.android.schedule.eventlist.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.sydato.android.schedule.fragment.ScheduleFragment

import java.util.ArrayList

import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * Pager adapter that holds one [ScheduleFragment] per day from the first to the last date.
 */
class SchedulePagerAdapter(
    private var fragment: Fragment,
    private val isMySchedule: Boolean,
) : FragmentStatePagerAdapter(fragment.childFragmentManager) {

    private val baseParams: Bundle?
        get() = fragment.arguments

    /**
     * Both bounds start at today, so the pager has exactly one page until setDates is called.
     */
    private val dates: MutableList<LocalDate> = ArrayList()
    private var firstDate: LocalDate = LocalDate.now()
    private var lastDate: LocalDate = LocalDate.now()


    fun setDates(dates: List<LocalDate>, firstDate: LocalDate, lastDate: LocalDate) {
        var changed = false
        // Lists count as equal when their sizes match and every new date is already present; order
        // is not compared.
        if (!this.dates.containsAll(dates) || this.dates.size != dates.size) {
            this.dates.clear()
            this.dates.addAll(dates)
            changed = true
        }
        if (this.firstDate != firstDate || this.lastDate != lastDate) {
            this.firstDate = firstDate
            this.lastDate = lastDate
            changed = true
        }
        if (changed) {
            notifyDataSetChanged()
        }
    }

    fun indexOf(date: LocalDate): Int {
        // A date three days after firstDate maps to page 3; dates outside the range give -1.
        return if (date <= lastDate && date >= firstDate) {
            Days.daysBetween(firstDate, date).days
        } else {
            -1
        }
    }

    override fun getItem(position: Int): Fragment {
        // Copies the host fragment's current arguments, so each page inherits them.
        val params = Bundle(baseParams)
        val date = firstDate.plusDays(position)
        params.putSerializable("date", date)
        params.putBoolean("isMySchedule", isMySchedule)
        params.putBoolean("isEnabledDate", dates.contains(date))
        val fragment = ScheduleFragment()
        fragment.arguments = params
        return fragment
    }

    override fun getCount(): Int {
        // The range is inclusive: equal first and last dates give one page.
        val daysBetween = Days.daysBetween(firstDate, lastDate)
        return 1 + daysBetween.days
    }

    override fun getItemPosition(obj: Any): Int {
        // recreate every page after notifyDataSetChanged is called
        return PagerAdapter.POSITION_NONE
    }
}
