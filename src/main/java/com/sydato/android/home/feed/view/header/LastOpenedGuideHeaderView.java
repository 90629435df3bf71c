/*
 * Ties the last opened guide item type to BaseCardHeaderView and adds no behaviour, only the
 * constructor that layout inflation calls with a context and attributes.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.LastOpenedGuideItem;

/**
 * Header of the last opened guide card; it has no view-all link.
 */
public class LastOpenedGuideHeaderView extends BaseCardHeaderView<LastOpenedGuideItem> {

    public LastOpenedGuideHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
