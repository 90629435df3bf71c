/*
 * Ties the featured guide item type to BaseCardHeaderView and adds no behaviour, only the
 * constructor that layout inflation needs with a context and attribute set.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.FeaturedGuideItem;

/**
 * Header of the featured guide card; it has no view-all link.
 */
public class FeaturedGuideCardHeaderView extends BaseCardHeaderView<FeaturedGuideItem> {

    public FeaturedGuideCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
