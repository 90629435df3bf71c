/*
 * An AppCompatImageView that, when inflated with attributes, reads an android:tint color plus a
 * color-modifier mode and factor. It runs the color through ColorUtil.processColor and applies the
 * result as a single-color image tint. The no-attribute constructor skips all of this, leaving
 * mode NONE and factor 0.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.chameleon.Mode;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.ui.R;

@ReplacesView(viewClass = AppCompatImageView.class)
public class GBCompatImageView extends AppCompatImageView {
    /**
     * Stays NONE unless a nonzero tint attribute is found.
     */
    private Mode colorMode = Mode.NONE;
    private float modifierFactor = 0f;

    public GBCompatImageView(Context context) {
        super(context);
    }

    public GBCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleAttributeSet(attrs);
    }

    public GBCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleAttributeSet(attrs);
    }

    private void handleAttributeSet(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GBCompatImageView);
        // -1 marks an absent attribute and is mapped to Mode.NONE's ordinal. Any other value is
        // used as an index into Mode.values(), so it must be a valid ordinal.
        int colorModeInt = a.getInt(R.styleable.GBCompatImageView_colorModifierMode, -1);
        if(colorModeInt == -1) {
            colorModeInt = Mode.NONE.ordinal();
        }
        modifierFactor = a.getFloat(R.styleable.GBCompatImageView_colorModifierFactor, 0f);

        // android:tint is read through a separate one-entry array, so index 0 is that attribute; 0
        // comes back when it is absent.
        TypedArray b = getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.tint});
        @ColorInt int tintColor = b.getInteger(0, 0);

        // Both arrays are recycled before the early return, so neither is left unrecycled.
        a.recycle();
        b.recycle();

        // A tint of 0, whether absent or transparent black, leaves the image untinted and
        // colorMode at NONE, although modifierFactor has already been stored.
        if(tintColor == 0) return;

        colorMode = Mode.values()[colorModeInt];
        setTint(ColorUtil.processColor(tintColor, colorMode, modifierFactor));
    }

    protected void setTint(@ColorInt int color) {
        setImageTintList(ColorStateList.valueOf(color));
    }
}
