/*
 * Draws a sheet container clipped by its outline provider and paints a thin keyline along its top
 * edge. The keyline is a straight segment between the corners plus two quarter arcs around the top
 * corners that fade to transparent toward the sides. The fade comes from sweep gradients built
 * from the keyline colour. The right gradient is centred relative to the width, so the shaders are
 * rebuilt on size or theme changes. One paint serves all three strokes, so onDraw swaps its shader
 * per arc and clears it afterwards.
 */
package com.sydato.android.schedule.filter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.ChameleonGBLinearLayout
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

class FilterSheetLayout(context: Context, attrs: AttributeSet) : ChameleonGBLinearLayout(context, attrs), AppThemeThemeable {

    /**
     * Keyline colour, first read from resources and then replaced by applyTheme; the gradients
     * embed it, so any change needs refreshShaders.
     */
    private var layerKeyline: Int
    private val cornerRadius: Float
    private val strokePaint = Paint()
    private val strokeWidth: Float

    private lateinit var startArcShader: Shader
    private lateinit var endArcShader: Shader

    init {
        cornerRadius = context.resources.getDimension(R.dimen.bottom_sheet_corner_radius)
        strokeWidth = DimensionUtil.dpToPx(context, 1.5f).toFloat()
        layerKeyline = AppThemeUtil.getColor(context, R.color.layer_keyline)
        outlineProvider = FilterBottomSheetOutlineProvider(context)
        clipToOutline = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.color = layerKeyline
        strokePaint.isAntiAlias = true
        // Width is still 0 here, so the end shader is centred at x = -cornerRadius until
        // onSizeChanged rebuilds it with the real width.
        refreshShaders()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Top line
        canvas.drawLine(
            cornerRadius + strokeWidth / 2f,
            0f,
            width.toFloat() - cornerRadius - strokeWidth / 2f,
            0f,
            strokePaint
        )

        // Top-left arc
        strokePaint.shader = startArcShader
        canvas.drawArc(
            0f,
            0f,
            2 * cornerRadius,
            2 * cornerRadius,
            180f,
            90f,
            false,
            strokePaint
        )

        // Top-right arc
        strokePaint.shader = endArcShader
        canvas.drawArc(
            width - 2 * cornerRadius,
            0f,
            width.toFloat(),
            2 * cornerRadius,
            270f,
            90f,
            false,
            strokePaint
        )

        // Clearing the shader makes the next frame's top line draw in the plain paint colour
        // instead of the last arc's gradient.
        strokePaint.shader = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshShaders()
    }

    override fun applyTheme(theme: AppTheme) {
        super.applyTheme(theme)
        layerKeyline = theme[ThemeColor.LAYER_KEYLINE].toInt()
        strokePaint.color = layerKeyline
        refreshShaders()
        invalidate()
    }

    private fun refreshShaders() {
        val colors = intArrayOf(Color.TRANSPARENT, layerKeyline, Color.TRANSPARENT, layerKeyline, Color.TRANSPARENT)
        // Stops map to sweep angles 0°, 90°, 180°, 270° and 360°, measured clockwise from the
        // right. The left arc (180° to 270°) fades from transparent at the side to full keyline at
        // the top, and the right arc (270° to 360°) fades back out.
        val stops = floatArrayOf(0f, 0.25f, 0.5f, 0.75f, 1f)
        startArcShader = SweepGradient(cornerRadius, cornerRadius, colors, stops)
        endArcShader = SweepGradient(width.toFloat() - cornerRadius, cornerRadius, colors, stops)
    }
}
