/*
 * Shows images by loading each new one into the hidden child and then switching to it, so any
 * in/out animations play between the old and new image. The children must be ImageViews, and
 * AspectRatioImageViews for the URI and drawable setters, or the casts fail.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.annotation.DrawableRes;

import com.sydato.android.app.activity.guide.container.menu.AspectRatioImageView;

public class CustomImageSwitcher extends ViewSwitcher {

    public CustomImageSwitcher(Context context) { super(context); }

    public CustomImageSwitcher(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setImageResource(@DrawableRes int resourceId) {
        ImageView nextView =  (ImageView) getNextView();
        nextView.setImageResource(resourceId);
        showNext();
    }

    public void setImageURI(Uri uri) {
        AspectRatioImageView nextView = (AspectRatioImageView) getNextView();
        nextView.setImageURI(uri);
        showNext();
    }

    public void setImageDrawable(Drawable drawable) {
        AspectRatioImageView nextView = (AspectRatioImageView) getNextView();
        // Drawables always get a fixed aspect ratio, unlike resource and URI images.
        nextView.setAspectRatioEnabled(true);
        nextView.setAspectRatio(0.18333334F);
        nextView.setImageDrawable(drawable);
        showNext();
    }

    /**
     * Reports itself to accessibility services as an ImageSwitcher.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return ImageSwitcher.class.getName();
    }
}
