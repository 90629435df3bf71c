/*
 * On theme change this image view only recomputes its background through
 * GBLayoutUtil.setBackground; it extends AppCompatImageView and is tied by @ReplacesView to the
 * platform ImageView class.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * The themed ImageView that layouts get in place of the stock one: its background follows its
 * Chameleon style (see GBLayoutUtil); the image itself is left as set. It is an
 * AppCompatImageView, as the AppCompat inflater would have made of an ImageView tag, since the
 * inflater factory builds every ImageView itself and app:srcCompat (used by AppCompat's own
 * layouts, e.g. the action mode close button) must keep working.
 */
@ReplacesView(viewClass = ImageView.class)
public class GBImageView extends AppCompatImageView implements AppThemeThemeable {

    /**
     * All three constructors go to AppCompatImageView, whose attribute handling reads
     * app:srcCompat during inflation.
     */
    public GBImageView(Context context) {
        super(context);
    }

    public GBImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parameter is named appTheme here but plays the same role as in the other themeable
     * views; the drawable and its tint are not changed.
     */
    @Override
    public void applyTheme(AppTheme appTheme) {
        GBLayoutUtil.setBackground(this, appTheme);
    }
}
