/*
 * Guide view for the featured card that adds an optional cover image and shows no pill. It handles
 * taps on its inner guide layout: a click opens the guide details, and a long click goes to the
 * GuideView handling.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.persistence.home.HomeGuide;

public class FeaturedGuideView extends GuideView {

    @Nullable CoverImageView coverImageView;

    public FeaturedGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(HomeGuide homeGuide) {
        super.bindObject(homeGuide);
        // The cover is optional: when the layout has no R.id.cover, findViewById leaves the field
        // null and only the base binding runs.
        if(coverImageView == null) return;
        coverImageView.setImageSet(homeGuide.getCover());
    }

    public void onClick() {
        presentDetailsView();
    }

    @Override
    public boolean onLongClick() {
        return super.onLongClick();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImageView = (CoverImageView) findViewById(R.id.cover);
        View layoutView = findViewById(R.id.guide);
        layoutView.setOnClickListener(v -> onClick());
        layoutView.setOnLongClickListener(v -> onLongClick());
    }

    @Override
    protected void updatePill() {
        // This has no pill
    }
}
