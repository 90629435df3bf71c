/*
 * Fills one week page by handing each day view a date and a display mode. Dates run one day per
 * view from startDate, so seven views starting on a Monday get Monday through Sunday. The selected
 * date wins over every other mode. Other days inside the span of allDates look like normal or
 * current-date days, and days outside it are drawn disabled.
 */
package com.sydato.android.schedule.picker.ui.week

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.schedule.picker.ui.DayView
import com.sydato.android.schedule.picker.ui.TimePageView

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import org.joda.time.LocalDate

class WeekPageView : TimePageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun setDate(startDate: LocalDate, enableDates: List<LocalDate>, allDates: List<LocalDate>, date: LocalDate?) {
        var currentDate = startDate

        val res = context.resources
        val config = res.configuration
        val locale = config.locale
        val format = SimpleDateFormat("EEE", locale)
        val tz = TimeZone.getTimeZone("GMT")
        format.timeZone = tz

        // dayViews comes from the superclass and must be set before setDate runs, otherwise the !!
        // throws.
        val dayViews = dayViews!!
        for (i in dayViews.indices) {
            val dayView = dayViews[i]

            val mode: DayView.Mode
            if (currentDate == date) {
                mode = DayView.Mode.SELECTED
            } else if (currentDate >= allDates.first() && currentDate <= allDates.last()) {
                mode = if (isToday(currentDate)) DayView.Mode.NOT_SELECTED_CURRENT_DATE else DayView.Mode.NOT_SELECTED
            } else {
                mode = DayView.Mode.DISABLED
            }

            dayView.setDate(currentDate, mode, isEnabled(currentDate, enableDates))

            currentDate = currentDate.plusDays(1)
        }
    }

    override fun getPageChangeNeeded(date: LocalDate): Boolean {
        // A week page always reports that no page change is needed.
        return false
    }
}
