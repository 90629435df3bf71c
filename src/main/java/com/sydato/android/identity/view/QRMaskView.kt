/*
 * A square view paints a slightly shifted card background and clips itself to corners of 4 dp. The
 * color comes from the card background resource at creation and later from the theme's card
 * background through applyTheme, both passed through processColor so the default and themed
 * results get the same shift.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import androidx.annotation.ColorInt

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil

/**
 * Helper view to just apply corners and clip the contents.
 */
class QRMaskView(context: Context, attrs: AttributeSet) : View(context, attrs), AppThemeThemeable {

    private val cornerRadius: Float

    init {
        // 4 dp in pixels, for example 12 px at density 3, computed once here.
        cornerRadius = resources.displayMetrics.density * 4
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
        val color = processColor(AppThemeUtil.getColor(context, R.color.card_bgd))
        setBackgroundColor(color)
    }

    /**
     * Applies the same 0.04 adjustment to any source color so both paths match.
     */
    @ColorInt
    private fun processColor(@ColorInt color: Int): Int =
        ColorUtil.lightenOrDarkenColorByAmount(color, .04f, true)

    override fun applyTheme(theme: AppTheme) {
        setBackgroundColor(processColor(theme.get(ThemeColor.CARD_BGD).toInt()))
    }

    /**
     * Passing the width spec as the height spec makes the height follow the width rules, so a view
     * measured exactly 200 px wide is also 200 px tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // force square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
