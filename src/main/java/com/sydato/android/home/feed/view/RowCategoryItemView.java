/*
 * Row variant of a category item view that tints its icon with the theme's secondary row icon
 * color.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;

public class RowCategoryItemView extends CategoryItemView {

    public RowCategoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // The filter is stored in the inherited field even when no icon is tinted now. SRC_ATOP
        // keeps the icon's alpha while replacing its color.
        colorFilter = new PorterDuffColorFilter(appTheme.get(ThemeColor.ROW_ICON_SECONDARY), PorterDuff.Mode.SRC_ATOP);
        if (currentItem != null && currentItem.isTintable()) {
            categoryIcon.setColorFilter(colorFilter);
        }
    }

    @Override
    protected int getTintResource() {
        // Supplies the row color resource to the parent class's tinting.
        return R.color.row_icon_secondary;
    }

}
