package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.FooterItem;
import com.sydato.util.DimensionUtil;

/**
 * Empty space below the last card, so it is not flush with the bottom navigation.
 */
public class FooterItemView extends HomeCard<FooterItem> {

    public FooterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(DimensionUtil.dpToPx(context, 24));
    }

    @Override
    public void bindObject(FooterItem object) {
    }
}
