/*
 * Event-bus message carrying the date range a month picker swipe moved to.
 */
package com.sydato.android.schedule

import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.util.eventbus.Event

class MonthPickerSwipedEvent(val newRange: LocalDateRange) : Event()
