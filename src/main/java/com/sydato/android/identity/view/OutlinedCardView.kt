/*
 * A Material card with a keyline stroke and a background taken from resource colors at creation,
 * which applyTheme replaces with the theme's card keyline and background colors.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.card.MaterialCardView
import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil

class OutlinedCardView(context: Context, attrs: AttributeSet) : MaterialCardView(context, attrs),
    AppThemeThemeable {

    init {
        // we're setting defaults here, which will be replaced with the AppTheme when available
        strokeColor = AppThemeUtil.getColor(context, R.color.card_keyline)
        // density is truncated before use: 2.75 gives a 2 px stroke, and 0.75 gives 0 px.
        strokeWidth = resources.displayMetrics.density.toInt() * 1
        setCardBackgroundColor(AppThemeUtil.getColor(context, R.color.card_bgd))
    }

    override fun applyTheme(theme: AppTheme) {
        strokeColor = theme.get(ThemeColor.CARD_KEYLINE).toInt()
        setCardBackgroundColor(theme.get(ThemeColor.CARD_BGD).toInt())
    }
}
