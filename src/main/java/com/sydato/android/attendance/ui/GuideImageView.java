/*
 * Image view whose scaling follows whether the guide icon has its own frame: FIT_CENTER shows a
 * framed icon whole, and CENTER_CROP fills the area with a raw one. The scale type changes only
 * through setImageHasFrame.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.home.feed.view.ImageSetImageView;

/**
 * The image of a guide icon. A framed icon already carries its own frame and is shown whole; a
 * raw icon is cropped to fill the space inside the frame drawn around it.
 */
public class GuideImageView extends ImageSetImageView {

    private boolean imageHasFrame = false;

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageHasFrame(boolean hasFrame) {
        this.imageHasFrame = hasFrame;
        setScaleType(hasFrame ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
    }
}
