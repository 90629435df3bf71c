/*
 * Category tile for cards that tints tintable icons with the secondary card icon color, taken from
 * resources at construction and from the active theme afterwards.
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

public class CardCategoryItemView extends CategoryItemView {
    public CardCategoryItemView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(final AppTheme theme) {
        colorFilter = new PorterDuffColorFilter(theme.get(ThemeColor.CARD_ICON_SECONDARY), PorterDuff.Mode.SRC_ATOP);
        // The new filter reaches the icon now only for a bound tintable item; otherwise the next
        // bindObject picks it up.
        if(currentItem!=null && currentItem.isTintable()) {
            categoryIcon.setColorFilter(colorFilter);
        }
    }

    @Override
    protected int getTintResource() {
        return R.color.card_icon_secondary;
    }
}
