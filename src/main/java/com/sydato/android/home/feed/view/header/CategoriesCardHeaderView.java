/*
 * Specializes the card header for categories. Its view-all button shows only when the bound item
 * reports more results, and tapping it opens the category list at the item's detail URL.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.list.CategoryListActivity;

public class CategoriesCardHeaderView extends BaseCardHeaderView<CategoriesItem> {

    public CategoriesCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(CategoriesItem object) {
        super.bindObject(object);
        // The content description must be set after super.bindObject, which has already given the
        // button its text.
        setViewAllContentDesc(R.string.CATEGORIES);
        setViewAllVisible(object.hasMoreResults());
    }

    @Override
    public void onClick(View view) {
        // currentItem is set by super.bindObject. The button is only visible after a bind, so this
        // handler always has an item.
        CategoryListActivity.start(view.getContext(), currentItem.getDetailUrl());
    }
}
