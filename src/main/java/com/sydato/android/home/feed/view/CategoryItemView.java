/*
 * Clickable category tile: after inflation it binds a Category by setting its icon URL, its name
 * and an optional tint, and a tap opens the category detail screen for the bound category with the
 * source "categories". Subclasses choose the tint color through getTintResource, which the
 * constructor reads to build the shared color filter.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.home.list.CategoryDetailActivity;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.home.Category;
import com.sydato.ui.theme.AppThemeThemeable;

public abstract class CategoryItemView extends LinearLayout implements View.OnClickListener, Bindable<Category>, AppThemeThemeable {
    protected Category currentItem;
    protected ImageSetImageView categoryIcon;
    private TextView categoryName;
    protected PorterDuffColorFilter colorFilter;

    public CategoryItemView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // getTintResource runs here, during the superclass constructor and before subclass fields
        // are set, so an override must return a value that does not depend on its own fields.
        colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, getTintResource()), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        categoryIcon = (ImageSetImageView) findViewById(R.id.categoryIcon);
        categoryName = (TextView) findViewById(R.id.categoryName);
    }

    @Override
    public void bindObject(Category item) {
        currentItem = item;
        // Passing null for non-tintable items clears any tint left from an earlier item when the
        // view is reused.
        categoryIcon.setColorFilter(item.isTintable() ? colorFilter : null);
        categoryIcon.setUrl(item.getIcon());
        categoryName.setText(item.getName());
    }

    @Override
    public void onClick(View view) {
        CategoryDetailActivity.start(view.getContext(), currentItem.getId(), currentItem.getName(), "categories");
    }

    @ColorRes
    protected abstract int getTintResource();
}
