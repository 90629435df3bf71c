/*
 * A ProgressBar whose indeterminate and progress tint setters take effect only when
 * SdkUtil.isLollipop() passes and are ignored otherwise. Its constructors pass straight through.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.util.SdkUtil;

@ReplacesView(viewClass = ProgressBar.class)
public class GBProgressBar extends ProgressBar {

    public GBProgressBar(Context context) {
        super(context);
    }

    public GBProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GBProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setIndeterminateTintList(@Nullable ColorStateList tint) {
        // When the check fails, the tint is dropped and the bar keeps its current colors.
        if (SdkUtil.isLollipop()) {
            super.setIndeterminateTintList(tint);
        }
    }

    @Override
    public void setProgressTintList(@Nullable ColorStateList tint) {
        if (SdkUtil.isLollipop()) {
            super.setProgressTintList(tint);
        }
    }

}
