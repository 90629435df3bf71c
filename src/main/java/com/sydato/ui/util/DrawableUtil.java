/*
 * Vector drawables are inflated through VectorDrawableCompat with the context's theme. All the
 * tint helpers funnel into tint(Drawable, int), which mutates the drawable, wraps it with
 * DrawableCompat and sets the tint. The overloads differ only in where the drawable comes from
 * (passed in, or loaded with ContextCompat) and where the color comes from (passed in, or looked
 * up through AppThemeUtil).
 */
package com.sydato.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * Loads and tints drawables. Color resources are read through AppThemeUtil, so a resource named
 * like a theme color gives the current theme's color.
 */
public class DrawableUtil {

    public static VectorDrawableCompat createVectorDrawable(Context context, @DrawableRes int resId) {
        // VectorDrawableCompat.create returns null when the resource cannot be loaded as a vector.
        return VectorDrawableCompat.create(context.getResources(), resId, context.getTheme());
    }

    /**
     * @param tintRes a color resource to tint the drawable with, or null to leave it untinted
     */
    public static VectorDrawableCompat createVectorDrawable(Context context, @DrawableRes int resId, @Nullable @ColorRes Integer tintRes) {
        VectorDrawableCompat drawable = createVectorDrawable(context, resId);
        // A null drawable from create is returned untinted.
        if (drawable != null && tintRes != null) {
            drawable.setTint(AppThemeUtil.getColor(context, tintRes));
        }
        return drawable;
    }

    /**
     * Returns a tinted copy; the drawable passed in is left unchanged. A null drawable gives null.
     */
    public static Drawable tint(@Nullable Drawable drawable, @ColorInt int color) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives the drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource. The wrapper is mutated as well for the same reason.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate()).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static Drawable tint(Context context, @Nullable Drawable drawable, @ColorRes int colorRes) {
        return tint(drawable, AppThemeUtil.getColor(context, colorRes));
    }

    public static Drawable tint(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        // ContextCompat.getDrawable may return null, and tint passes that through as null.
        return tint(ContextCompat.getDrawable(context, drawableRes), AppThemeUtil.getColor(context, colorRes));
    }

    public static Drawable tintColorInt(Context context, @DrawableRes int drawableRes, @ColorInt int color) {
        // With a ready color int, no theme lookup happens, unlike the colorRes overloads.
        return tint(ContextCompat.getDrawable(context, drawableRes), color);
    }
}
