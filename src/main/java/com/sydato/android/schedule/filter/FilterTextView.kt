/*
 * Draws a TextView as a pill: a filled rounded rectangle with an outline stroke behind the normal
 * text. onSizeChanged derives the geometry from the view size and stroke width. Colours come first
 * from resources and are then replaced by applyTheme, which updates both paints and the text
 * colour.
 */
package com.sydato.android.schedule.filter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil

/**
 * Pill-shaped TextView with a filled background and an outline.
 */
class FilterTextView : AppCompatTextView, AppThemeThemeable {

    @ColorInt
    private var highlightBgd: Int
    @ColorInt
    private var navbarBgd: Int
    private var cornerRadius: Float = 0F
    private val strokeWidth: Float
    private val rect = RectF()
    private val strokeRect = RectF()
    private val pillPaint: Paint
    private val outlinePaint: Paint

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        highlightBgd = AppThemeUtil.getColor(context, R.color.highlight_bgd)
        navbarBgd = AppThemeUtil.getColor(context, R.color.navbar_bgd)
        // Keyline thickness is 1 DP
        strokeWidth = resources.displayMetrics.density * 1
        setTextColor(AppThemeUtil.getColor(context, R.color.highlight_text_main))

        pillPaint = Paint()
        pillPaint.style = Paint.Style.FILL
        pillPaint.color = highlightBgd
        pillPaint.isAntiAlias = true

        outlinePaint = Paint()
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.color = navbarBgd
        outlinePaint.isAntiAlias = true
        outlinePaint.strokeWidth = strokeWidth
    }

    override fun applyTheme(theme: AppTheme) {
        setTextColor(theme[ThemeColor.HIGHLIGHT_TEXT_MAIN].toInt())
        highlightBgd = theme[ThemeColor.HIGHLIGHT_BGD].toInt()
        navbarBgd = theme[ThemeColor.NAVBAR_BGD].toInt()
        pillPaint.color = highlightBgd
        outlinePaint.color = navbarBgd
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val inset = strokeWidth / 2
        // Half the height makes both ends fully round; for example, h = 40 gives a radius of 20.
        cornerRadius = h / 2F
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
        // Insetting by half the stroke keeps the centred outline inside the view. With a 2 px
        // stroke the rect is (1, 1, w - 1, h - 1), so the stroke's outer edge lands on the bounds.
        strokeRect.set(0f + inset, 0f + inset, w.toFloat() - inset, h.toFloat() - inset)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Solid fill
        canvas.drawRoundRect(strokeRect.left, strokeRect.top, strokeRect.right, strokeRect.bottom, cornerRadius, cornerRadius, pillPaint)
        // Border
        canvas.drawRoundRect(
                strokeRect.left, strokeRect.top, strokeRect.right, strokeRect.bottom, cornerRadius, cornerRadius, outlinePaint)

        // Called last so the text is painted over the pill instead of being covered by it.
        super.onDraw(canvas)
    }
}
