/*
 * Thin Kotlin extension wrappers over ColorUtil and androidx ColorUtils. mostReadableColor builds
 * on brightnessDifferenceWith to pick, among candidate colors, the one with the most luminance
 * contrast against a background.
 */
package com.sydato.ui.util

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import com.sydato.chameleon.core.ColorUtil
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Color int helpers for Kotlin callers. Amounts are fractions (0..1) of the 0..255 channel range,
 * as with ColorUtil's normalizedChannels variants.
 */

/**
 * The difference in relative luminance between the two colors, from 0 (same brightness) to 1
 * (black against white).
 */
fun @receiver:ColorInt Int.brightnessDifferenceWith(@ColorInt other: Int): Float {
    // calculateLuminance gives each color's relative luminance from 0 to 1. Taking the absolute
    // difference makes the order of the two colors irrelevant.
    return abs(ColorUtils.calculateLuminance(this) - ColorUtils.calculateLuminance(other)).toFloat()
}

@ColorInt
fun @receiver:ColorInt Int.darkenBy(amount: Float): Int {
    return ColorUtil.darkenColorByAmount(this, amount, true)
}

@ColorInt
fun @receiver:ColorInt Int.lightenBy(amount: Float): Int {
    return ColorUtil.lightenColorByAmount(this, amount, true)
}

/**
 * Darkens bright colors and lightens dark ones by the amount.
 */
@ColorInt
fun @receiver:ColorInt Int.lightenOrDarkenBy(amount: Float): Int {
    return ColorUtil.lightenOrDarkenColorByAmount(this, amount, true)
}

/**
 * The same color with its alpha set to the given fraction (0..1) of fully opaque.
 */
@ColorInt
fun @receiver:ColorInt Int.withAlpha(alpha: Float): Int {
    // The alpha is clamped before scaling, so input outside 0..1 cannot produce an alpha outside
    // 0..255. For example, 0.5 gives 127.5, which rounds to 128, and 1.5 clamps to 255.
    val value = (alpha.coerceIn(0f, 1f) * 255).roundToInt()
    return ColorUtils.setAlphaComponent(this, value)
}

/**
 * Of the candidates, the one whose brightness differs most from the background; the first one
 * wins a tie.
 */
@ColorInt
fun mostReadableColor(@ColorInt background: Int, @ColorInt vararg candidates: Int): Int {
    // first() throws NoSuchElementException when no candidates are passed. Because bestDifference
    // starts at -1, the first candidate always wins the first comparison. For example, on a white
    // background with black and gray candidates, black's difference of 1 wins.
    var best = candidates.first()
    var bestDifference = -1f
    for (candidate in candidates) {
        val difference = background.brightnessDifferenceWith(candidate)
        if (difference > bestDifference) {
            best = candidate
            bestDifference = difference
        }
    }
    return best
}
