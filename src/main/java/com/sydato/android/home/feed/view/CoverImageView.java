/*
 * Image view for guide covers that rounds only the top corners of loaded images, using the home
 * corner radius dimension in pixels through the Picasso transformation returned here.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.util.RoundedTopTransformation;
import com.squareup.picasso.Transformation;

public class CoverImageView extends ImageSetImageView {

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Transformation getTransformation() {
        return new RoundedTopTransformation(
                getResources().getDimensionPixelSize(R.dimen.home_corner_radius), 0);
    }
}
