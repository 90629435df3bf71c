/*
 * A ComponentButton subclass that adds no behavior. Its three constructors and ten color setters
 * each pass the value straight to ComponentButton; the setters cover normal and selected variants
 * of the fill, border, text, ripple and drawable colors.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.component.ComponentButton;

@ReplacesView(viewClass = ComponentButton.class)
public class GBComponentButton extends ComponentButton {
    public GBComponentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GBComponentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBComponentButton(Context context) {
        super(context);
    }

    @Override
    public void setColor(int color) {
        // Each override here forwards its int unchanged, so what a color does depends entirely on
        // ComponentButton.
        super.setColor(color);
    }

    @Override
    public void setColorSelected(int color) {
        // The selected variants mirror the plain setters one for one.
        super.setColorSelected(color);
    }

    @Override
    public void setBorderColor(int color) {
        super.setBorderColor(color);
    }

    @Override
    public void setBorderColorSelected(int color) {
        super.setBorderColorSelected(color);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setTextColorSelected(int color) {
        super.setTextColorSelected(color);
    }

    @Override
    public void setRippleColor(int color) {
        super.setRippleColor(color);
    }

    @Override
    public void setRippleColorSelected(int color) {
        super.setRippleColorSelected(color);
    }

    @Override
    public void setDrawableColor(int color) {
        super.setDrawableColor(color);
    }

    @Override
    public void setDrawableColorSelected(int color) {
        super.setDrawableColorSelected(color);
    }
}
