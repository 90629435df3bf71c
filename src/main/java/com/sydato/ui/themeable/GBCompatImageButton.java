/*
 * An AppCompatImageButton whose constructors and image-tint setter pass through unchanged. It adds
 * no behavior of its own beyond being declared against AppCompatImageButton by the ReplacesView
 * annotation.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass = AppCompatImageButton.class)
public class GBCompatImageButton extends AppCompatImageButton {

    public GBCompatImageButton(Context context) {
        super(context);
    }

    public GBCompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSupportImageTintList(@Nullable ColorStateList tint) {
        // Forwards the tint list, null included, to the parent as given.
        super.setSupportImageTintList(tint);
    }
}
