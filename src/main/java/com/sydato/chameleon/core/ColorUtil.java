package com.sydato.chameleon.core;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.core.graphics.ColorUtils;

import com.sydato.chameleon.Mode;

/**
 * Helpers for ARGB color ints. Per-channel results are clamped to 0..255 and the float results are
 * truncated toward zero.
 */
public class ColorUtil {

    /**
     * Applies the given {@link Mode} to the color value via the given amount.
     * @param colorValue - The color to transform
     * @param mode - The transformation {@link Mode} to use
     * @param amount - The amount to transform the color by
     * @return the transformed color value
     */
    public static @ColorInt int processColor(int colorValue, Mode mode, float amount) {
        // Each mode except ALPHA is called with normalizedChannels true, so amount is a fraction
        // scaled by 255. ALPHA uses amount as an alpha multiplier instead.
        switch (mode) {
            case NONE:
                return colorValue;
            case AUTO:
                return lightenOrDarkenColorByAmount(colorValue, amount, true);
            case AUTO_INVERTED:
                return lightenOrDarkenColorByAmountInverted(colorValue, amount, true);
            case DARKEN:
                return darkenColorByAmount(colorValue, amount, true);
            case LIGHTEN:
                return lightenColorByAmount(colorValue, amount, true);
            case ALPHA:
                return adjustAlpha(colorValue, amount);
            default:
                return colorValue;
        }
    }

    /**
     * Applies the given alpha value to the given color, and returns the resulting color.
     *
     * @param color - The base color to use
     * @param alpha - The alpha value to apply to the color, in the range: 0 - 255
     * @return The ARGB color value
     */
    public static @ColorInt int applyAlpha(@ColorInt int color, int alpha) {
        // A zero alpha yields fully transparent black, not the color's RGB at alpha 0.
        if (alpha == 0) {
            return Color.argb(0, 0, 0, 0);
        }
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Adjusts the given color's existing alpha value by a factor of the provided alpha value.
     *
     * @param color - The base color to use
     * @param alpha - The alpha multiplier to apply to the color, in the range: 0.0f - 1.0f
     * @return The ARGB color value
     */
    public static @ColorInt int adjustAlpha(@ColorInt int color, float alpha) {
        if (alpha == 0) {
            return Color.argb(0, 0, 0, 0);
        }
        // Scales the existing alpha: an alpha of 200 times 0.5 gives 100.
        alpha = Color.alpha(color) * alpha;
        return Color.argb(Math.round(alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Strips the alpha channel from the provided 32-bit color value.
     *
     * @param color - The base ARGB/ A8R8G8B8 color value
     * @return The RGB color value
     */
    public static @ColorInt int stripAlpha(@ColorInt int color) {
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Calculates the luminance of the given color, then returns true if the given color qualifies
     * as a "bright" color, false if the color is "dark".
     *
     * @param color - The color to use
     * @return true if the color is "bright", false if the color is "dark"
     */
    public static boolean isBright(@ColorInt int color) {
        double luminance = ColorUtils.calculateLuminance(color);
        // Luminance is in 0..1, so colors exactly at 0.5 count as dark.
        return luminance > 0.5;
    }

    /**
     * Applies the given factor to the provided color, to create a darker version of the color.
     *
     * @param color - The base color to use
     * @param factor - The factor to apply to the given color, to create the new color.
     *               Must be in the range: 0.0 to 1.0
     * @return the resulting ARGB color value
     */
    public static @ColorInt int darken(@ColorInt int color,
                                       @FloatRange(from = 0.0, to = 1.0) float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Each channel is multiplied by 1 - factor: with a factor of 0.25, red 200 becomes 150.
        return Color.argb(a,
                (int) Math.max(r * (1 - factor), 0),
                (int) Math.max(g * (1 - factor), 0),
                (int) Math.max(b * (1 - factor), 0));
    }

    /**
     * Lightens the given color by adding the given amount, up to the theoretical maximum per channel (255).
     * @param color - The base color to use to calculate the lighter color
     * @param amount - The amount to lighten the RGB channels by, must be in the range:
     *               0 to 255
     * @return The lightened color
     */
    public static @ColorInt int lightenColorByAmount(@ColorInt int color,
                                                     @FloatRange(from = 0, to = 255) float amount) {
        // Red 250 plus an amount of 10 caps at 255.
        int r = (int) Math.min(Color.red(color) + amount, 255);
        int g = (int) Math.min(Color.green(color) + amount, 255);
        int b = (int) Math.min(Color.blue(color) + amount, 255);
        int a = Color.alpha(color);

        return Color.argb(a, r, g, b);
    }

    public static @ColorInt int lightenColorByAmount(@ColorInt int color,
                                                     @FloatRange(from = 0, to = 255) float amount,
                                                     boolean normalizedChannels) {
        // With normalizedChannels set, an amount of 0.1 becomes 25.5, so 25 is added after
        // truncation.
        return lightenColorByAmount(color, normalizedChannels ? amount * 255 : amount);
    }

    /**
     * Darkens the given color by subtracting the given amount, down to the theoretical minimum per channel (0).
     * @param color - The base color to use to calculate the darker color
     * @param amount - The amount to darken the RGB channels by, must be in the range:
     *               0 to 255
     * @return The darkened color
     */

    public static @ColorInt int darkenColorByAmount(@ColorInt int color,
                                                    @FloatRange(from = 0, to = 255) float amount) {
        // Red 5 minus an amount of 10 floors at 0. Alpha is always kept.
        int r = (int) Math.max(Color.red(color) - amount, 0);
        int g = (int) Math.max(Color.green(color) - amount, 0);
        int b = (int) Math.max(Color.blue(color) - amount, 0);
        int a = Color.alpha(color);

        return Color.argb(a, r, g, b);
    }

    public static @ColorInt int darkenColorByAmount(@ColorInt int color,
                                                    @FloatRange(from = 0, to = 255) float amount,
                                                    boolean normalizedChannels) {
        return darkenColorByAmount(color, normalizedChannels ? amount * 255 : amount);
    }

    /**
     * Takes the given color and shifts its RGB channels by the given amount, in the direction decided by the current
     * brightness of the color. If the color is bright, it'll be darkened by the amount. If the
     * color is dark, it'll be lightened by the amount.
     *
     * @param color - The base color to use
     * @param amount - The amount to transform the {@link android.graphics.Color} by
     * @return the transformed color value
     */
    public static @ColorInt int lightenOrDarkenColorByAmount(@ColorInt int color,
                                             @FloatRange(from = 0, to = 255) float amount) {
        if (isBright(color)) {
            return darkenColorByAmount(color, amount);
        } else {
            return lightenColorByAmount(color, amount);
        }
    }

    public static @ColorInt int lightenOrDarkenColorByAmount(@ColorInt int color,
                                                             @FloatRange(from = 0, to = 255) float amount,
                                                             boolean normalizedChannels) {
        return lightenOrDarkenColorByAmount(color, normalizedChannels ? amount * 255 : amount);
    }

    /**
     * Takes the given color and shifts its RGB channels by the given amount, in the direction decided by the current
     * brightness of the color. If the color is bright, it will get brighter by the amount. If the
     * color is dark, it will get darker by the amount.
     *
     * @param color - The base color to use
     * @param amount - The amount to transform the {@link android.graphics.Color} by
     * @return the transformed color value
     */
    public static @ColorInt int lightenOrDarkenColorByAmountInverted(@ColorInt int color,
                                                                     @FloatRange(from = 0, to = 255) float amount,
                                                                     boolean normalizedChannels) {
        return lightenOrDarkenColorByAmountInverted(color, normalizedChannels ? amount * 255 : amount);
    }

    public static @ColorInt int lightenOrDarkenColorByAmountInverted(@ColorInt int color,
                                                                     @FloatRange(from = 0, to = 255) float amount) {
        // Bright colors move further toward white and dark colors toward black, which is the
        // opposite of lightenOrDarkenColorByAmount.
        if (isBright(color)) {
            return lightenColorByAmount(color, amount);
        } else {
            return darkenColorByAmount(color, amount);
        }
    }

    public static int percentTo255Scale(float percent) {
        if (percent >= 100) {
            return 255;
        } else {
            // Truncates rather than rounds: 50 percent gives 127. Negative input gives a negative
            // result.
            return (int)(((percent / 100.0) * 255.0));
        }
    }
}
