package com.sydato.android.schedule.picker.util

import org.joda.time.LocalDate

data class LocalDateRange(val start: LocalDate, val end: LocalDate) {

    // Checks if this date is within this range (with endpoints included)
    operator fun contains(date: LocalDate): Boolean {
        // Both endpoints count, so a range with start equal to end contains exactly that one date.
        return (start.isEqual(date) || start.isBefore(date)) && (end.isEqual(date) || end.isAfter(date))
    }
}
