/*
 * An AppCompatEditText that adds int-based setters for hint and cursor color. When built with a
 * nonzero default style attribute, it reapplies that style through StyleUtil after construction.
 * The remaining overrides pass their values straight to the parent.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.util.CursorUtil;

@ReplacesView(viewClass = AppCompatEditText.class)
public class GBCompatEditText extends AppCompatEditText {

    public GBCompatEditText(Context context) {
        super(context);
    }

    public GBCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Zero means no default style was given, so StyleUtil is skipped; only this three-argument
        // constructor performs the step.
        if (defStyleAttr != 0) {
            StyleUtil.setStyle(this, defStyleAttr);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setSupportBackgroundTintList(@Nullable ColorStateList tint) {
        super.setSupportBackgroundTintList(tint);
    }

    /**
     * Not an override: it adds an int-taking name that forwards to setHintTextColor.
     */
    public void setTextColorHint(int color) {
        super.setHintTextColor(color);
    }

    @Override
    public void setHighlightColor(int color) {
        super.setHighlightColor(color);
    }

    public void setCursorColor(@ColorInt int color) {
        // Cursor tinting is left entirely to CursorUtil.
        CursorUtil.setCursorColor(this, color);
    }
}
