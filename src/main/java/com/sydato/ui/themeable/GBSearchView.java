/*
 * Recolors the parts of an appcompat SearchView that the widget builds itself: the query text, its
 * hint, its cursor and its close button. Text, hint and close button are found by their appcompat
 * view ids. The cursor has no public setter, so setCursorColor reads TextView's private cursor
 * resource and editor fields by reflection and writes a tinted drawable back. Each reflective step
 * sits in a try block whose failures are printed and sent to Crashlytics. When that happens the
 * default cursor stays.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.sydato.chameleon.ReplacesView;

import java.lang.reflect.Field;

@ReplacesView(viewClass = SearchView.class)
public class GBSearchView
    extends SearchView {

    public GBSearchView(Context context) {
        super(context);
    }

    public GBSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The query field is the view that SearchView inflates under appcompat's search_src_text id.
     */
    public void setTextColor(@ColorInt int color) {
        ((EditText)findViewById(R.id.search_src_text)).setTextColor(color);
    }

    public void setHintColor(@ColorInt int color) {
        ((EditText)findViewById(R.id.search_src_text)).setHintTextColor(color);
    }

    public void setCursorColor(@ColorInt int color) {
        SearchAutoComplete query = (SearchAutoComplete)findViewById(com.sydato.ui.R.id.search_src_text);
        // The action bar edit text style is applied to the field before the cursor is recolored,
        // so this call changes the field's text attributes as well as its cursor.
        query.setTextAppearance(getContext(), com.sydato.ui.R.style.GuidebookWidget_EditText_ActionBar);

        try {
            // TextView keeps only the resource id of its cursor drawable, so the id is read here
            // and then loaded and tinted below.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(query);

            // The cursor that is actually drawn is held by the TextView's private editor object,
            // not by the TextView itself.
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(query);

            // SRC_IN keeps the drawable's shape and replaces its colors with the given color, so
            // the cursor becomes a solid bar in that color.
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The same tinted drawable fills both slots of the editor's two-element cursor array.
            Drawable[] drawables = {drawable, drawable};

            // The field is looked up on the editor's runtime class, because the editor type is not
            // reachable at compile time.
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception exception) {
            exception.printStackTrace();
            Crashlytics.logException(exception);
        }
    }

    public void setCloseButtonTint(@ColorInt int tintColor) {
        ImageView closeButton = (ImageView)findViewById(R.id.search_close_btn);
        // If the SearchView has no close button in its hierarchy, the call does nothing.
        if (closeButton == null) { return; }

        closeButton.setColorFilter(tintColor);
    }


    /**
     * Reads SearchView's private mSearchSrcTextView field by reflection. It returns null if the
     * field does not exist or cannot be read, and logs the failure first.
     */
    @Nullable
    private SearchAutoComplete getSearchAutoComplete() {
        SearchAutoComplete result = null;

        try {
            Field field = SearchView.class.getDeclaredField("mSearchSrcTextView");
            field.setAccessible(true);
            result = (SearchAutoComplete)field.get(this);
        } catch (NoSuchFieldException|IllegalAccessException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads SearchView's private mCloseButton field in the same way. It returns null, after
     * logging, when the field is missing or cannot be accessed.
     */
    @Nullable
    private ImageView getCloseButton() {

        ImageView result = null;

        try {
            Field field = SearchView.class.getDeclaredField("mCloseButton");
            field.setAccessible(true);
            result = (ImageView)field.get(this);
        } catch (NoSuchFieldException|IllegalAccessException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return result;
    }
}
