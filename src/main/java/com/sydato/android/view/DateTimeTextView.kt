/*
 * Shows a date as text whose wording depends on how far it lies from now, as classified by the
 * presenter's getLargestTimeUnit. The smallest unit gives a "just now" string. Seconds through
 * weeks use the platform's relative span formatting, and month- or year-sized gaps use DateUtil's
 * localized date string, with false passed for months. setDateTime is the entry point, and a null
 * date clears the text.
 */
package com.sydato.android.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import com.sydato.android.R
import com.sydato.android.feed.DateTimeTextViewPresenter
import com.sydato.ui.themeable.ChameleonGBCompatTextView
import com.sydato.util.DateUtil
import java.util.Calendar
import java.util.Date

class DateTimeTextView(context: Context, attrs: AttributeSet) : ChameleonGBCompatTextView(context, attrs) {

    /**
     * Public and mutable, so the unit classification can be swapped without changing the
     * formatting here.
     */
    var presenter: DateTimeTextViewPresenter = DateTimeTextViewPresenter(this)

    fun setDateTime(date: Date?) {
        text = getRelativeTimeSpanString(date)
    }

    private fun getRelativeTimeSpanString(date: Date?): String {
        if (context == null || date == null) {
            return ""
        }

        val createdCalendar = Calendar.getInstance()
        createdCalendar.time = date

        when (getLargestTimeUnit(createdCalendar.time)) {
            TimeUnitEnum.MS -> {
                return context.getString(R.string.JUST_NOW)
            }
            TimeUnitEnum.SEC -> {
                // a date in the future is shown as "just now"
                var time = System.currentTimeMillis() - date.time
                return if (time < 0) {
                    context.getString(R.string.JUST_NOW)
                } else {
                    // A resolution of 0 lets DateUtils report the finest granularity, such as "45
                    // seconds ago".
                    getFormattedDateTime(date, 0)
                }
            }
            TimeUnitEnum.MIN, TimeUnitEnum.HOUR, TimeUnitEnum.DAY -> {
                return getFormattedDateTime(date, 0)
            }
            TimeUnitEnum.WEEK -> {
                // relative span with a minimum resolution of weeks
                return getFormattedDateTime(date, DateUtils.WEEK_IN_MILLIS)
            }
            TimeUnitEnum.MONTH -> {
                // The extra false argument is the only difference from the YEAR branch below.
                return DateUtil.getLocalizedDateString(context, date, false)
            }
            TimeUnitEnum.YEAR -> {
                return DateUtil.getLocalizedDateString(context, date)
            }
        }
    }

    /**
     * minResolution is the smallest unit DateUtils will report the span in.
     */
    private fun getFormattedDateTime(date: Date, resolution: Long): String {
        val minResolution = resolution
        return DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), minResolution).toString()
    }

    private fun getLargestTimeUnit(date: Date): TimeUnitEnum {
        return presenter.getLargestTimeUnit(date)
    }

    enum class TimeUnitEnum {
        MS,
        SEC,
        MIN,
        HOUR,
        DAY,
        WEEK,
        MONTH,
        YEAR
    }
}
