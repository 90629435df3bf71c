/*
 * Event-bus message carrying the LocalDate of a day the user selected.
 */
package com.sydato.android.schedule

import com.sydato.util.eventbus.Event

import org.joda.time.LocalDate

class DaySelectedEvent(val day: LocalDate) : Event()
