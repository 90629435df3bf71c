/*
 * Draws a dimmed mask over the whole view with a rounded square hole, plus four white corner
 * brackets around that hole. invalidate is overridden to recompute the square and both paths from
 * the current size and insets, so resizes and inset changes all go through it. onDraw only fills
 * the cached paths. The square is centered between the two insets, and its RectF is handed out by
 * reference.
 */
package com.sydato.android.qrscanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.IntRange

import com.sydato.chameleon.core.ColorUtil
import com.sydato.util.DimensionUtil

import kotlin.math.min

class ScannerOverlayView : View {
    private val innerCornerRadius = DimensionUtil.dpToPx(context, 6f).toFloat()
    private val outerCornerRadius = DimensionUtil.dpToPx(context, 10f).toFloat()
    private val indicatorThickness = DimensionUtil.dpToPx(context, 6f)
    /**
     * Fraction of the smaller of width and inset-reduced height used as the square's side.
     */
    private val viewfinderSize = 0.7f
    /**
     * Share of each side left open in the middle, so only corners remain of the frame.
     */
    private val indicatorBreakSizePercent = 0.625f

    /**
     * These RectFs and Paths are reused and overwritten in place on every invalidate.
     */
    private val viewfinderRect = RectF(0f, 0f, 0f, 0f)
    private val indicatorRect = RectF(0f, 0f, 0f, 0f)
    private val rect = RectF(0f, 0f, 0f ,0f)

    private val path = Path()
    private val indicatorPath = Path()

    private val backgroundPaint: Paint
    private val indicatorPaint: Paint

    private var insetTop: Int = 0
    private var insetBottom: Int = 0

    constructor(context: Context) : super(context) {
        backgroundPaint = Paint().apply {
            color = ColorUtil.adjustAlpha(Color.BLACK, 0.28f)
            isAntiAlias = true
        }
        indicatorPaint = Paint().apply {
            color = ColorUtil.adjustAlpha(Color.WHITE, 0.62f)
            isAntiAlias = true
        }
    }

    constructor(context: Context, attrs: AttributeSet) : this(context)

    fun getViewfinderFramingRect(): RectF = viewfinderRect

    fun setInsetTop(@IntRange(from = 0) inset: Int) {
        insetTop = inset
        invalidate()
    }

    fun setInsetBottom(@IntRange(from = 0) inset: Int) {
        insetBottom = inset
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        invalidate()
    }

    /**
     * Example: a 1080 by 1920 view with insets 100 and 200 gives an adjusted height of 1620, side
     * 0.7 × 1080 = 756, left 162 and top (100 + 1920 − 200 − 756) / 2 = 532. That centers the
     * square at 910, midway between 100 and 1720.
     */
    override fun invalidate() {
        super.invalidate()

        val viewWidth = width
        val viewHeight = height
        val viewHeightAdjusted = viewHeight - insetTop - insetBottom

        val viewfinderSizePx = viewfinderSize * min(viewWidth, viewHeightAdjusted)
        // With side 756, breakSize = 756 × 0.375 / 2 = 141.75, the bracket length kept at each
        // corner.
        val breakSize = (viewfinderSizePx - viewfinderSizePx * indicatorBreakSizePercent) / 2f

        val viewfinderLeft = (viewWidth - viewfinderSizePx) / 2
        val viewfinderTop = (insetTop + viewHeight - insetBottom - viewfinderSizePx) / 2

        viewfinderRect.set(
            viewfinderLeft,
            viewfinderTop,
            viewfinderLeft + viewfinderSizePx,
            viewfinderSizePx + viewfinderTop
        )

        rect.set(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())

        indicatorRect.set(
            viewfinderRect.left - indicatorThickness, viewfinderRect.top - indicatorThickness,
            viewfinderRect.right + indicatorThickness, viewfinderRect.bottom + indicatorThickness
        )

        // Full rect clockwise and square counter-clockwise cancel under nonzero winding, cutting
        // the hole.
        path.reset()
        path.addRect(rect, Path.Direction.CW)
        path.addRoundRect(viewfinderRect, innerCornerRadius, innerCornerRadius, Path.Direction.CCW)

        // The outer and inner round rects leave a ring. Each counter-clockwise side rect cancels
        // the ring along the middle of one edge, leaving the corner brackets.
        indicatorPath.reset()
        indicatorPath.addRoundRect(indicatorRect, outerCornerRadius, outerCornerRadius, Path.Direction.CW)
        indicatorPath.addRoundRect(viewfinderRect, innerCornerRadius, innerCornerRadius, Path.Direction.CCW)
        indicatorPath.addRect(indicatorRect.left, viewfinderRect.top + breakSize * 1.0f,
            viewfinderRect.left, viewfinderRect.bottom - breakSize * 1.0f, Path.Direction.CCW)
        indicatorPath.addRect(viewfinderRect.left + breakSize * 1.0f, indicatorRect.top,
            viewfinderRect.right - breakSize * 1.0f, viewfinderRect.top, Path.Direction.CCW)
        indicatorPath.addRect(viewfinderRect.right, viewfinderRect.top + breakSize * 1.0f,
            indicatorRect.right, viewfinderRect.bottom - breakSize * 1.0f,  Path.Direction.CCW)
        indicatorPath.addRect(viewfinderRect.left + breakSize * 1.0f, viewfinderRect.bottom,
            viewfinderRect.right - breakSize * 1.0f, indicatorRect.bottom, Path.Direction.CCW)
    }

    /**
     * The mask is drawn first so the brackets paint over it.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, backgroundPaint)
        canvas.drawPath(indicatorPath, indicatorPaint)
    }
}
