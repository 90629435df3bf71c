/*
 * Draws an edit text as a filled, rounded box with a thin underline whose color follows focus. A
 * reference background color picks a light or dark box tint, and two underline colors cover the
 * normal and activated states. Colors come from the app theme at construction and on applyTheme,
 * or from the public setters. Every color change and every size change rebuilds the layered
 * background. setBackground is overridden to keep the view's padding across these rebuilds.
 */
package com.sydato.android.spaces.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.StateSet
import androidx.annotation.ColorInt
import com.sydato.android.R
import com.sydato.chameleon.ChameleonStyleGraph
import com.sydato.chameleon.core.StyleUtil
import com.sydato.models.ThemeColor
import com.sydato.module_common.ThemeManager
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.themeable.ChameleonGBCompatEditText
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil
import com.sydato.ui.util.ShapeBuilder
import com.sydato.ui.util.StateListDrawableUtil
import com.sydato.util.CursorUtil

open class TextFieldBoxEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ChameleonGBCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Pixel sizes are 2dp and 4dp scaled by density; at density 2 they are 4 and 8 px.
     */
    private val underlineHeight: Float
    private val cornerRadius: Float

    @ColorInt private var backgroundReferenceColor = Color.BLACK
    @ColorInt private var underlineColorNormal = Color.BLACK
    @ColorInt private var underlineColorActivated = Color.BLACK
    /**
     * Holds the padding captured just before a background swap; it is nullable only so savePadding
     * can recreate it.
     */
    private var paddingRect: Rect? = Rect(0, 0, 0, 0)

    init {
        underlineHeight = 2 * resources.displayMetrics.density
        cornerRadius = 4 * resources.displayMetrics.density
        val theme = ThemeManager.THEME
        setThemeColors(theme)
        background = createDrawable()
    }

    override fun applyTheme(theme: AppTheme) {
        super.applyTheme(theme)
        setThemeColors(theme)
        background = createDrawable()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The underline layer's top inset depends on height, so the drawable must be rebuilt for
        // the new size.
        background = createDrawable()
    }

    fun setBackgroundReferenceColor(@ColorInt backgroundReferenceColor: Int) {
        this.backgroundReferenceColor = backgroundReferenceColor
        background = createDrawable()
    }

    fun setUnderlineColorNormal(@ColorInt underlineColorNormal: Int) {
        this.underlineColorNormal = underlineColorNormal
        background = createDrawable()
    }

    fun setUnderlineColorActivated(@ColorInt underlineColorActivated: Int) {
        this.underlineColorActivated = underlineColorActivated
        background = createDrawable()
    }

    // Keeps the current padding when the background drawable is replaced
    override fun setBackground(background: Drawable?) {
        savePadding()
        super.setBackground(background)
        restorePadding()
    }

    private fun setThemeColors(theme: AppTheme) {
        val chameleonStyle = StyleUtil.getChameleonStyle(this)
        // When the style lookup returns -1, the current colors are kept unchanged.
        if (chameleonStyle == -1) {
            return
        }
        val boxStyles = intArrayOf(R.style.GuidebookWidget_TextFieldBoxSearch, R.style.GuidebookWidget_TextFieldBoxSearch_Navbar)

        // Only when the navbar variant is the closest parent are navbar colors used; any other
        // result takes app background colors.
        if (ChameleonStyleGraph.INSTANCE.findClosestParent(chameleonStyle, *boxStyles) == R.style.GuidebookWidget_TextFieldBoxSearch_Navbar) {
            backgroundReferenceColor = (theme[ThemeColor.NAVBAR_BGD] as Number).toInt()
            underlineColorNormal = (theme[ThemeColor.NAVBAR_ICON_SUB] as Number).toInt()
            underlineColorActivated = (theme[ThemeColor.NAVBAR_ICON_PRIMARY] as Number).toInt()
        } else {
            backgroundReferenceColor = (theme[ThemeColor.APP_BGD] as Number).toInt()
            underlineColorNormal = (theme[ThemeColor.APP_BGD_ICON_SECONDARY] as Number).toInt()
            underlineColorActivated = (theme[ThemeColor.APP_BGD_ICON_PRIMARY] as Number).toInt()
        }
        // The cursor color comes from a resource color, whichever branch ran.
        CursorUtil.setCursorColor(this, AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary))
    }

    /**
     * Dark or light is judged only from the reference color, not from the drawn box.
     */
    private fun isDark(): Boolean = !ColorUtil.isBright(backgroundReferenceColor)

    private fun createDrawable(): LayerDrawable {
        val boxShape = ShapeBuilder.roundRect().radius(cornerRadius).build()
        val underlineShape = ShapeBuilder.roundRect().radius(0f, 0f, cornerRadius, cornerRadius).build()

        // Dark references get white at alpha 25 (0.1 × 255, truncated), and light ones get black
        // at alpha 15 (0.06 × 255).
        val boxColor = if (isDark()) Color.argb((.1 * 255).toInt(), 255, 255, 255) else Color.argb((.06 * 255).toInt(), 0, 0, 0)
        // Entries pair with the underlineColor entries by index: unfocused maps to normal, while
        // focused and pressed map to activated.
        val states = arrayOf(intArrayOf(-android.R.attr.state_focused), intArrayOf(android.R.attr.state_focused), intArrayOf(android.R.attr.state_pressed))

        val underlineColor = intArrayOf(
                underlineColorNormal,
                underlineColorActivated,
                underlineColorActivated
        )
        val box = StateListDrawableUtil.fromStates(arrayOf(StateSet.WILD_CARD), intArrayOf(boxColor), boxShape)
        val underline = StateListDrawableUtil.fromStates(states, underlineColor, underlineShape)
        val drawable = LayerDrawable(arrayOf(box, underline))
        // Pushes the underline layer down so only its bottom underlineHeight pixels show; a height
        // of 100 with a 4 px underline gives a top inset of 96.
        drawable.setLayerInset(1, 0, (height - underlineHeight).toInt(), 0, 0)

        return drawable
    }

    private fun savePadding() {
        if (paddingRect == null)
            paddingRect = Rect()

        paddingRect?.set(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    private fun restorePadding() {
        paddingRect?.let { setPadding(it.left, it.top, it.right, it.bottom) }
    }
}
