/*
 * Builds one row of seven equal-width short day-name labels, starting on the locale's first week
 * day, and recolors them from the app theme when applyTheme is called. While showGradient(true) is
 * in effect, a 6dp band at the bottom of the view fades from transparent to a light black shadow.
 * onSizeChanged builds the band's shader from the current height, and dispatchDraw paints the band
 * over the labels.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.LocaleListCompat

import com.sydato.android.R
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

import java.util.Locale

import org.joda.time.LocalDate

/**
 * The row of short week day names above the week and month pickers, in the locale's week order
 * (the order of the picker's columns). While the picker is being dragged it can show a shadow
 * along its bottom edge, over the sliding rows below it.
 */
class WeekDayHeaderView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), AppThemeThemeable {

    private val labels = ArrayList<TextView>()
    /**
     * Height of the shadow band in pixels; it sets both the shader's span and the rectangle drawn.
     */
    private val gradientHeight = DimensionUtil.dpToPx(context, 6f).toFloat()
    private val gradientPaint = Paint()
    /**
     * Black at alpha 0x33, which is 51 of 255, or about 20% opacity at the bottom edge.
     */
    private val shadowColor = Color.argb(0x33, 0, 0, 0)
    private var gradientVisible = false

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.picker_bgd))

        // The first locale of the default list decides the day names and the first day; if the
        // list has no first entry, Locale.getDefault() is used instead.
        val locale = LocaleListCompat.getDefault()[0] ?: Locale.getDefault()
        // The Monday to Sunday week that holds today, moved to the locale's first week day.
        val weekStart = RangeCalculator.getWeekStartForLocale(locale)
        // Only the day names are read from these dates, so whether this day falls before or after
        // today does not matter.
        var day = LocalDate.now().withDayOfWeek(weekStart)
        val padding = DimensionUtil.dpToPx(context, 4f)
        val textColor = AppThemeUtil.getColor(context, R.color.picker_text_sub)

        // Each pass advances one day, so the labels wrap past the week's end; a Sunday start gives
        // Sun, Mon, …, Sat.
        for (i in 0 until 7) {
            val label = TextView(context)
            label.text = day.dayOfWeek().getAsShortText(locale)
            label.gravity = Gravity.CENTER
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            label.setTextColor(textColor)
            label.setPadding(0, padding, 0, padding)
            label.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            // A width of 0 with weight 1 splits the row into seven equal parts, whatever the
            // length of the text.
            addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            labels.add(label)
            day = day.plusDays(1)
        }
    }

    /**
     * Overrides the resource colors set in init, for both the background and every label.
     */
    override fun applyTheme(theme: AppTheme) {
        setBackgroundColor(theme.get(ThemeColor.PICKER_BGD).toInt())
        val textColor = theme.get(ThemeColor.PICKER_TEXT_SUB).toInt()
        for (label in labels) {
            label.setTextColor(textColor)
        }
    }

    fun showGradient(visible: Boolean) {
        // A repeated call with the same value does not redraw.
        if (gradientVisible == visible) return
        gradientVisible = visible
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Shader coordinates are absolute, so the gradient must be rebuilt for each new height; it
        // runs from transparent at h minus 6dp to shadowColor at h.
        gradientPaint.shader = LinearGradient(0f, h - gradientHeight, 0f, h.toFloat(), Color.TRANSPARENT, shadowColor, Shader.TileMode.CLAMP)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The band is drawn after the children, so it covers the bottom padding of the labels.
        super.dispatchDraw(canvas)
        if (gradientVisible) {
            canvas.drawRect(0f, height - gradientHeight, width.toFloat(), height.toFloat(), gradientPaint)
        }
    }
}
