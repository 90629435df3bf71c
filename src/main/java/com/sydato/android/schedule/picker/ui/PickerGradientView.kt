package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * A soft shadow along the bottom edge of the picker, shown while the picker is being dragged
 * between its week and month heights. It fades from a light shade at the top to nothing at the
 * bottom.
 */
class PickerGradientView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val gradientPaint = Paint()
    private val shadowColor = Color.argb(0x33, 0, 0, 0)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        gradientPaint.shader = LinearGradient(0f, 0f, 0f, h.toFloat(), shadowColor, Color.TRANSPARENT, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), gradientPaint)
    }
}
