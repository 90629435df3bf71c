/*
 * Event-bus message carrying the date range a week picker swipe moved to.
 */
package com.sydato.android.schedule

import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.util.eventbus.Event

class WeekPickerSwipedEvent(val newRange: LocalDateRange) : Event()
