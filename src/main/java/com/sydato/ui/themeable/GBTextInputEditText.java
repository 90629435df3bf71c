/*
 * A Material TextInputEditText that themes its underline tint and hint from an AppTheme, and that
 * can recolor its cursor. setCursorColor reads TextView's private cursor resource and editor
 * fields by reflection, then writes back a drawable tinted with SRC_IN. applyTheme builds a
 * focus-dependent ColorStateList for the background tint and sets the hint to the primary icon
 * color.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import java.lang.reflect.Field;

@ReplacesView(viewClass = TextInputEditText.class)
public class GBTextInputEditText extends TextInputEditText implements AppThemeThemeable {

    public GBTextInputEditText(Context context) {
        super(context);
    }

    public GBTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    /**
     * Reads the cursor drawable's resource id and the private editor object, then places one
     * tinted drawable in both slots of the editor's cursor array. Any exception is ignored without
     * logging, which leaves the default cursor.
     */
    public void setCursorColor(@ColorInt int color) {
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(this);

            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(this);

            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = {drawable, drawable};

            // The field is looked up on the editor's runtime class, because that type is not
            // available at compile time.
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception e) {}
    }


    @Override
    public void applyTheme(AppTheme theme) {
        // The first matching row wins. A focused field takes the primary icon color, and an
        // unfocused one takes the keyline color.
        int[][] states = new int[][] {
            new int[]{ android.R.attr.state_focused },
            new int[]{ -android.R.attr.state_focused },
            new int[]{}
        };

        int[] colors = new int[] {
            theme.get(ThemeColor.APP_BGD_ICON_PRIMARY),
            theme.get(ThemeColor.APP_BGD_KEYLINE),
            theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)
        };

        // The tint list goes through AppCompat's support background tint, which colors the field's
        // background, so it changes with focus.
        setSupportBackgroundTintList(new ColorStateList(states, colors));

        int hintColor = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        // The hint uses the same primary icon color as the focused underline.
        setHintTextColor(hintColor);
    }
}
