/*
 * Adds the space's hero image as the bottom child of a CollapsingToolbarLayout and keeps maxOffset
 * equal to how far the bar can collapse. setSpace swaps the image when the space changes. isNormal
 * and isGuidebookSpace give subclasses the build and space checks they need when laying out their
 * content.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydato.android.R;
import com.sydato.android.home.feed.view.ImageSetImageView;
import com.sydato.android.spaces.SpaceUtil;
import com.sydato.module_common.Build;
import com.sydato.persistence.Space;

/**
 * Collapsing header of a home page with the space's hero image behind it. Subclasses move and fade
 * the hero as the bar collapses, using maxOffset, the distance over which the bar collapses.
 */
public class BaseHomeCollapsingToolbar extends CollapsingToolbarLayout {

    protected final ImageSetImageView hero;
    /**
     * Protected and mutable, because onSizeChanged replaces the constructor's guess once the real
     * size is known.
     */
    protected int maxOffset;

    public BaseHomeCollapsingToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Until the first layout the bar is taken to collapse by one toolbar height.
        maxOffset = getResources().getDimensionPixelSize(R.dimen.toolbar_height);

        // Built in code rather than from XML, so every subclass gets the hero without declaring it
        // in its layout.
        hero = new ImageSetImageView(context, null);
        hero.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams heroParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Parallax mode makes the hero scroll slower than the bar as it collapses.
        heroParams.setCollapseMode(LayoutParams.COLLAPSE_MODE_PARALLAX);
        hero.setLayoutParams(heroParams);
        // Added first, so every other child is drawn over the hero.
        addView(hero, 0);
    }

    public void setSpace(Space space) {
        // A null space, or one with no image, clears the hero so no earlier space's picture
        // remains.
        if (space == null || TextUtils.isEmpty(space.getImage())) {
            hero.setImageDrawable(null);
        } else {
            hero.setUrl(space.getImage());
        }
    }

    protected boolean isNormal() {
        return Build.isNormal(getContext());
    }

    protected boolean isGuidebookSpace(Space space) {
        // A null space is never treated as a guidebook space, and SpaceUtil is not called.
        return space != null && SpaceUtil.isGuidebookSpace(getContext(), space);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar collapses down to its minimum height; never 0, as callers divide by it.
        maxOffset = Math.max(h - ViewCompat.getMinimumHeight(this), 1);
    }
}
