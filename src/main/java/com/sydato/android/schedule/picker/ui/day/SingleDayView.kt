/*
 * Fills a day header: a label with the long weekday, month and year, and a DayView drawn in
 * selected mode. The label's text starting at the first comma is coloured with the app's sub-text
 * colour.
 */
package com.sydato.android.schedule.picker.ui.day

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.schedule.picker.ui.DayView
import com.sydato.ui.util.AppThemeUtil

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class SingleDayView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    fun setDate(date: LocalDate) {
        // Produces text shaped like full weekday, comma, full month name and year, so a comma is
        // always present for the span indexes below.
        val text = date.toString(DateTimeFormat.forPattern("EEEE, MMMM yyyy"))
        val firstComma = text.indexOf(",")
        val spannableString = SpannableStringBuilder(text)
        val semiBoldStyle = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        // The colour is read from resources on each call, not from a theme object.
        val baseTextSubColor = ForegroundColorSpan(AppThemeUtil.getColor(context, R.color.app_bgd_text_sub))

        spannableString.setSpan(semiBoldStyle, 0, firstComma - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The colour runs from the comma to the end of the text, so the month and year are drawn
        // in the sub colour.
        spannableString.setSpan(baseTextSubColor, firstComma, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val dayLabelView = findViewById(R.id.dayLabel) as TextView
        dayLabelView.text = spannableString

        val dayView = findViewById(R.id.dayView) as DayView
        // The date is always shown as SELECTED, with the final flag passed as false, and its text
        // size is set to 14.
        dayView.setDate(date, DayView.Mode.SELECTED, false)
        dayView.setDateTextSize(14.0f)
    }

}
