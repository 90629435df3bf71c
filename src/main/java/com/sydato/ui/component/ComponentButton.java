/*
 * Holds each color in a field and rebuilds the platform objects from those fields. The fill,
 * border and ripple setters go through updateBackground, which makes a fresh state list of rounded
 * shapes each time. The text setters go through updateTextColor, and the drawable setters through
 * updateDrawables. Selected and pressed share the selected colors. The constructor rebuilds
 * nothing, so the style's own background stays until the first fill, border or ripple setter runs,
 * and compound drawables stay untinted until a drawable color is set.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sydato.ui.util.SdkUtil;

/**
 * The app's button: a rounded background with an optional border, and separate colors for the
 * normal and the selected (or pressed) look of the background, border, text, ripple and
 * compound drawables. Colors start from the style and can be set from code or by the theme.
 */
public class ComponentButton extends AppCompatButton {

    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_DEFAULT = {};

    /**
     * Fill for the normal and selected looks; the default 0 draws a transparent fill.
     */
    private int color;
    private int colorSelected;
    /**
     * A border color of 0 means no stroke at all; see createShape.
     */
    private int borderColor;
    private int borderColorSelected;
    private int textColor;
    private int textColorSelected;
    private int rippleColor;
    private int rippleColorSelected;
    /**
     * Null means "follow textColor" for the normal tint, and "follow the normal tint" for the
     * selected one. The fallback is resolved when updateDrawables runs.
     */
    private Integer drawableColor;
    private Integer drawableColorSelected;

    /**
     * Both sizes are fixed in the constructor from the screen density: at density 2.0 the corners
     * are 8 px and the border is 2 px.
     */
    private float cornerRadius;
    private int borderWidth;

    /**
     * Stays false while the AppCompatButton constructor runs, because this class's field and
     * constructor code only run after super returns. setTextColor uses it to let those early calls
     * through.
     */
    private boolean initialized;

    public ComponentButton(Context context) {
        this(context, null);
    }

    public ComponentButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public ComponentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 4 * density;
        borderWidth = Math.round(density);

        // The text color the style resolved becomes both the normal and the selected text color,
        // so the selected look changes nothing until it is set.
        int currentText = getCurrentTextColor();
        textColor = currentText;
        textColorSelected = currentText;
        color = 0;
        colorSelected = 0;
        borderColor = 0;
        borderColorSelected = 0;
        // Translucent white: alpha 0x33 of 0xFF, about 20%.
        rippleColor = 0x33FFFFFF;
        rippleColorSelected = 0x33FFFFFF;
        initialized = true;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
        updateBackground();
    }

    public void setColorSelected(@ColorInt int color) {
        this.colorSelected = color;
        updateBackground();
    }

    public void setBorderColor(@ColorInt int color) {
        this.borderColor = color;
        updateBackground();
    }

    public void setBorderColorSelected(@ColorInt int color) {
        this.borderColorSelected = color;
        updateBackground();
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        // Reached from the TextView constructor before this object's fields are set up. Passing
        // straight to super keeps the style's text color, which the constructor then copies.
        if (!initialized) {
            super.setTextColor(color);
            return;
        }
        this.textColor = color;
        updateTextColor();
    }

    public void setTextColorSelected(@ColorInt int color) {
        this.textColorSelected = color;
        updateTextColor();
    }

    public void setRippleColor(@ColorInt int color) {
        this.rippleColor = color;
        updateBackground();
    }

    public void setRippleColorSelected(@ColorInt int color) {
        this.rippleColorSelected = color;
        updateBackground();
    }

    public void setDrawableColor(@ColorInt int color) {
        this.drawableColor = color;
        updateDrawables();
    }

    public void setDrawableColorSelected(@ColorInt int color) {
        this.drawableColorSelected = color;
        updateDrawables();
    }

    private void updateTextColor() {
        super.setTextColor(new ColorStateList(
                new int[][]{STATE_SELECTED, STATE_PRESSED, STATE_DEFAULT},
                new int[]{textColorSelected, textColorSelected, textColor}));
    }

    private void updateDrawables() {
        // Example: with drawableColor unset and textColor 0xFF000000, both states tint black.
        // Setting only drawableColor to red makes both states red, because the selected tint falls
        // back to the normal tint, not to textColorSelected.
        int normal = drawableColor != null ? drawableColor : textColor;
        int selected = drawableColorSelected != null ? drawableColorSelected : normal;
        ColorStateList tint = new ColorStateList(
                new int[][]{STATE_SELECTED, STATE_PRESSED, STATE_DEFAULT},
                new int[]{selected, selected, normal});
        // The order is start, top, end, bottom. Each drawable is mutated before wrapping so the
        // tint does not reach other users of the same resource. The wrapped copies must be set
        // back because wrap may return a different object.
        Drawable[] drawables = getCompoundDrawablesRelative();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                drawables[i] = DrawableCompat.wrap(drawables[i].mutate());
                DrawableCompat.setTintList(drawables[i], tint);
            }
        }
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    private void updateBackground() {
        // STATE_SELECTED must be added before STATE_DEFAULT: a state list picks the first matching
        // entry, and the empty set matches every state.
        StateListDrawable states = new StateListDrawable();
        Drawable selected = createShape(colorSelected, borderColorSelected);
        states.addState(STATE_SELECTED, selected);
        states.addState(STATE_DEFAULT, createShape(color, borderColor));

        // On the SdkUtil.isLollipop path, the press feedback is the ripple, colored by selection.
        // The white mask only bounds the ripple to the rounded shape.
        if (SdkUtil.isLollipop()) {
            ColorStateList ripple = new ColorStateList(
                    new int[][]{STATE_SELECTED, STATE_DEFAULT},
                    new int[]{rippleColorSelected, rippleColor});
            setBackground(new RippleDrawable(ripple, states, createShape(0xFFFFFFFF, 0)));
        } else {
            // Without a ripple, a press must show as a state: pressed takes the selected shape,
            // and every other state falls through to the selected/default list.
            StateListDrawable withPressed = new StateListDrawable();
            withPressed.addState(STATE_PRESSED, createShape(colorSelected, borderColorSelected));
            withPressed.addState(STATE_DEFAULT, states);
            setBackground(withPressed);
        }
    }

    private GradientDrawable createShape(@ColorInt int fill, @ColorInt int border) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(cornerRadius);
        shape.setColor(fill);
        // A zero border color skips setStroke, so no border width is taken up.
        if (border != 0) {
            shape.setStroke(borderWidth, border);
        }
        return shape;
    }
}
