/*
 * A FloatingActionButton whose image and background tint setters take effect only when
 * SdkUtil.isLollipop() passes. Otherwise the call is dropped and the current tint stays.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.util.SdkUtil;

@ReplacesView(viewClass = FloatingActionButton.class)
public class GBFloatingActionButton extends FloatingActionButton {

    public GBFloatingActionButton(Context context) {
        super(context);
    }

    public GBFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageTintList(@Nullable ColorStateList tint) {
        // When the check fails, the tint list, null included, never reaches the parent.
        if (SdkUtil.isLollipop()) {
            super.setImageTintList(tint);
        }
    }

    @Override
    public void setBackgroundTintList(@Nullable ColorStateList tint) {
        if (SdkUtil.isLollipop()) {
            super.setBackgroundTintList(tint);
        }
    }

}
