/*
 * Recolors the caret of an editable TextView with a SRC_IN color filter, so the cursor keeps its
 * shape and its pixels take the given color. From Android 10 it uses the public cursor drawable
 * methods. Earlier, it uses reflection to read the cursor resource id and the editor object from
 * TextView's private fields, then writes a tinted drawable into the editor.
 */
package com.sydato.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

/**
 * Tints the text cursor of an editable TextView.
 */
public class CursorUtil {

    /**
     * From Android 10 the cursor drawable is public; before, it is reached through TextView's
     * private fields. Failures leave the cursor as it is.
     */
    public static void setCursorColor(TextView textView, @ColorInt int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Drawable cursor = textView.getTextCursorDrawable();
                if (cursor != null) {
                    // mutate() gives this view its own drawable state, so the filter does not tint
                    // the cursors of other views that share the same drawable.
                    cursor = cursor.mutate();
                    cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    // Set back so the view draws the tinted, mutated drawable.
                    textView.setTextCursorDrawable(cursor);
                }
                return;
            }

            // The resource id from which a new cursor drawable is loaded below.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int cursorDrawableRes = field.getInt(textView);

            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(textView);

            Drawable drawable = ContextCompat.getDrawable(textView.getContext(), cursorDrawableRes);
            // Without a drawable or an editor there is nothing to tint, so the method returns and
            // leaves the cursor unchanged.
            if (drawable == null || editor == null) {
                return;
            }
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The editor's field is set to a two-element array that holds the same tinted drawable
            // in both slots.
            Drawable[] drawables = {drawable, drawable};

            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {
            // The private fields differ between platform versions; the cursor keeps its color.
        }
    }
}
