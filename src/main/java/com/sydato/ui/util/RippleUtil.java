/*
 * setBackgroundCompat builds one rounded GradientDrawable for the resting look and wraps it
 * according to the platform version. From Lollipop on, it goes into a RippleDrawable masked by an
 * opaque shape of the same outline. Before Lollipop, it goes into a StateListDrawable whose
 * pressed entry is the same shape filled with the background blended with a translucent pressed
 * color. The ripple color and the pre-Lollipop overlay both pass through ColorUtil.adjustAlpha
 * with PRESSED_ALPHA, and every helper is stateless.
 */
package com.sydato.ui.util;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorInt;

import com.sydato.chameleon.core.ColorUtil;

/**
 * Gives views a pressed-state background: a ripple from Lollipop on, and a state list with a
 * pressed color before.
 */
public class RippleUtil {

    /**
     * Share of the ripple and pressed colors laid over the background.
     */
    private static final float PRESSED_ALPHA = 0.2f;

    /**
     * @param backgroundColor the color of the view at rest
     * @param pressedColor the color laid over the background while pressed, before Lollipop
     * @param rippleColor the ripple color, from Lollipop on
     * @param cornerRadius corner radius of the background in pixels
     * @param strokeWidth width in pixels of a border in the pressed color, 0 for none
     */
    public static void setBackgroundCompat(View view,
                                           @ColorInt int backgroundColor,
                                           @ColorInt int pressedColor,
                                           @ColorInt int rippleColor,
                                           int cornerRadius,
                                           int strokeWidth) {
        // The resting shape also gets its border in pressedColor, so the border looks the same
        // whether or not the view is pressed.
        Drawable content = createShape(backgroundColor, cornerRadius, strokeWidth, pressedColor);
        if (SdkUtil.isLollipop()) {
            view.setBackground(createRipple(content, rippleColor, cornerRadius));
        } else {
            // The pressed color is made translucent before blending, so the pressed fill is the
            // background tinted toward the pressed color rather than the pressed color itself.
            int overlay = ColorUtil.adjustAlpha(pressedColor, PRESSED_ALPHA);
            StateListDrawable states = new StateListDrawable();
            // The pressed entry must be added before the empty state set. A StateListDrawable uses
            // the first entry that matches, and the empty set matches every state.
            states.addState(new int[]{android.R.attr.state_pressed},
                    createShape(blend(backgroundColor, overlay), cornerRadius, strokeWidth, pressedColor));
            states.addState(new int[]{}, content);
            view.setBackground(states);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable createRipple(Drawable content, @ColorInt int rippleColor, int cornerRadius) {
        // The mask only limits where the ripple may draw. Giving it the same corner radius keeps
        // the ripple inside the rounded corners, and it has no stroke.
        Drawable mask = createShape(0xFFFFFFFF, cornerRadius, 0, 0);
        return new RippleDrawable(
                ColorStateList.valueOf(ColorUtil.adjustAlpha(rippleColor, PRESSED_ALPHA)),
                content,
                mask);
    }

    /**
     * A strokeWidth of 0 or less adds no border, and a cornerRadius of 0 gives square corners.
     */
    private static GradientDrawable createShape(@ColorInt int color, int cornerRadius, int strokeWidth, @ColorInt int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /**
     * Lays the translucent overlay over the opaque base color.
     */
    private static int blend(@ColorInt int base, @ColorInt int overlay) {
        // compositeColors takes the foreground first, and with an opaque base the result is
        // opaque. For example, black at alpha 51 (20%) over opaque white gives 255 × 0.8 = 204 per
        // channel, a light gray.
        return androidx.core.graphics.ColorUtils.compositeColors(overlay, base);
    }
}
