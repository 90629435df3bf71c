package com.sydato.android.schedule.picker

import java.util.Calendar
import java.util.Locale

import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Months

/**
 * Calculates the number of weeks or months that a date range spans.
 */
class RangeCalculator(val locale: Locale) {

    /**
     * The ISO numbering used here is Monday = 1 through Sunday = 7, matching Joda's dayOfWeek.
     */
    companion object {
        /**
         * Get the day of week (1 - 7) that is equivalent to the beginning
         * of the week in ISO8601, for the current locale.
         */
        fun getWeekStartForLocale(locale: Locale): Int {
            // Calendar numbers days Sunday = 1 through Saturday = 7. The next line shifts them to
            // ISO, so Sunday 1 becomes 7 and Monday 2 becomes 1.
            val locale = Calendar.getInstance(locale)
            return locale.firstDayOfWeek.let { if (it == Calendar.SUNDAY) 7 else it - 1 }
        }

        /**
         * Kotlin's % takes the dividend's sign, so the result is in -6..0. A Sunday start gives (7
         * - 8) % -7 = -1, and a Monday start gives -7 % -7 = 0.
         */
        fun getWeekOffsetForLocale(locale: Locale): Int =
            (getWeekStartForLocale(locale) - 8) % -7

        fun shouldSubtractOneWeek(locale: Locale): Boolean =
            getWeekOffsetForLocale(locale) < 0
    }

    /**
     * Returns the number of weeks spanned by the provided date range; if the range falls
     * entirely within one week, returns 1.
     */
    fun weeksSpanned(startDate: LocalDate, endDate: LocalDate): Int {
        if (startDate.isAfter(endDate)) {
            throw IllegalArgumentException("Start date ($startDate) is after end date ($endDate)!")
        }

        if (startDate == endDate) {
            return 1
        }

        val daysBetween = Days.daysBetween(startDate, endDate).days
        val firstDayOfWeek = localizeDayOfWeek(startDate)
        val lastDayOfWeek = localizeDayOfWeek(endDate)

        // For 8 or more days, the count is the first partial week, plus the full weeks after it,
        // plus the trailing week. In a Sunday-start locale, Wednesday (4) to the Saturday 10 days
        // later gives 1 + (10 - 4) / 7 + 1 = 2.
        if (daysBetween >= 8) {
            return 1 + ((daysBetween - (8 - firstDayOfWeek)) / 7) + 1
        }

        // Under 8 days, the range stays in one week only if the end falls later in that week.
        // Exactly 7 days apart gives equal days, which counts as 2.
        return when {
            firstDayOfWeek < lastDayOfWeek -> 1
            else -> 2
        }
    }

    /**
     * Both ends are widened to whole months, so partial months count. Jan 15 to Mar 3 becomes Jan
     * 1 to Mar 31, which is 2 months between plus 1, giving 3.
     */
    fun monthsSpanned(startDate: LocalDate, endDate: LocalDate): Int {
        val startMonthBegin = startDate.dayOfMonth().withMinimumValue()
        val endMonthEnd = endDate.dayOfMonth().withMaximumValue()

        return 1 + Months.monthsBetween(startMonthBegin, endMonthEnd).months
    }

    /**
     * Transforms the day of week (with Monday as the 1st day) to a
     * localized day of week (with 1st day based on the current locale.)
     */
    fun localizeDayOfWeek(date: LocalDate): Int {
        // For Locale.US the offset is -1. Monday (1) becomes (1 + 1) % 7 = 2, and Sunday (7)
        // becomes 8 % 7 = 1.
        val offset = getWeekOffsetForLocale(locale)
        val modulus = (date.dayOfWeek - offset) % 7

        // A zero remainder can only come from the last day of the week, so it maps to 7 and keeps
        // the range at 1..7.
        return when(modulus) {
            0 -> 7
            else -> modulus
        }
    }
}
