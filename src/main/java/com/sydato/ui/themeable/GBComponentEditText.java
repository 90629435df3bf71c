/*
 * A ComponentEditText with hint and cursor color setters; the cursor is recolored by reaching into
 * TextView and its editor through reflection. Only the two-argument constructor exists, so the
 * view must be built with an AttributeSet, as XML inflation does.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.component.ComponentEditText;

import java.lang.reflect.Field;

@ReplacesView(viewClass = ComponentEditText.class)
public class GBComponentEditText extends ComponentEditText {

    public GBComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setSupportBackgroundTintList(@Nullable ColorStateList tint) {
        super.setSupportBackgroundTintList(tint);
    }

    public void setTextColorHint(int color) {
        super.setHintTextColor(color);
    }

    @Override
    public void setHighlightColor(int color) {
        super.setHighlightColor(color);
    }

    // Tints the cursor through TextView's private fields; failures are silently ignored.
    public void setCursorColor(@ColorInt int color) {
        try {
            // Reads the resource id of the cursor drawable TextView uses, then the editor object
            // that holds the cursor drawables.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int cursorDrawableRes = f.getInt(this);

            f = TextView.class.getDeclaredField("mEditor");
            f.setAccessible(true);
            Object editor = f.get(this);

            // SRC_IN keeps the drawable's shape and alpha but replaces its color with the given
            // one.
            Drawable drawable = ContextCompat.getDrawable(getContext(), cursorDrawableRes);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Both slots of the editor's cursor array receive the same Drawable instance.
            Drawable[] drawables = {drawable, drawable};

            f = editor.getClass().getDeclaredField("mCursorDrawable");
            f.setAccessible(true);
            // A missing field, a null editor or a failed drawable lookup each throws before this
            // point, leaving the cursor as it was.
            f.set(editor, drawables);
        } catch (Exception ignored) {

        }
    }
}
