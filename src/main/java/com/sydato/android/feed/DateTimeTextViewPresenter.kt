/*
 * Picks which time unit best describes the gap between now and a given date, for a date-time label
 * to display.
 */
package com.sydato.android.feed

import com.sydato.android.model.TimeUnit
import com.sydato.android.view.DateTimeTextView
import java.util.Date
import org.joda.time.Period

class DateTimeTextViewPresenter(val view: DateTimeTextView) {

    fun getLargestTimeUnit(date: Date): DateTimeTextView.TimeUnitEnum {
        // Joda's standard period type splits the gap into years, months, weeks, days, hours,
        // minutes, seconds and millis. For example, a date 1 day and 3 hours ahead gives days=1
        // and hours=3, so DAY is returned. Past dates give negative fields, which still count as
        // non-zero.
        val period = Period(Date().time, date.time)

        val timeUnits = listOf(
            TimeUnit(DateTimeTextView.TimeUnitEnum.MS, period.millis),
            TimeUnit(DateTimeTextView.TimeUnitEnum.SEC, period.seconds),
            TimeUnit(DateTimeTextView.TimeUnitEnum.MIN, period.minutes),
            TimeUnit(DateTimeTextView.TimeUnitEnum.HOUR, period.hours),
            TimeUnit(DateTimeTextView.TimeUnitEnum.DAY, period.days),
            TimeUnit(DateTimeTextView.TimeUnitEnum.WEEK, period.weeks),
            TimeUnit(DateTimeTextView.TimeUnitEnum.MONTH, period.months),
            TimeUnit(DateTimeTextView.TimeUnitEnum.YEAR, period.years)
        )

        // Units are ordered smallest to largest, so the last non-zero one wins
        val default = timeUnits[0]
        // If every field is zero (date equal to now), the MS default is returned.
        return timeUnits.fold((default)) { acc, timeUnit ->
            if (timeUnit.value != 0)
                timeUnit
            else
                acc
        }.type
    }
}
