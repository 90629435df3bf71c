/*
 * An ImageView that ignores layout requests raised while a new image is being set, so changing the
 * image does not relayout the view tree. The image still changes, but the view keeps its current
 * measured size. Each setter raises the flag, calls the base setter, then lowers it.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewFastBitmap extends ImageView {
    /**
     * True only for the duration of one of the four setter calls.
     */
    private boolean suppressLayout = false;

    public ImageViewFastBitmap(Context context) {
        super(context);
    }

    public ImageViewFastBitmap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewFastBitmap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.suppressLayout = true;
        super.setImageBitmap(bm);
        this.suppressLayout = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.suppressLayout = true;
        super.setImageDrawable(drawable);
        this.suppressLayout = false;
    }

    @Override
    public void setImageResource(int resId) {
        this.suppressLayout = true;
        super.setImageResource(resId);
        this.suppressLayout = false;
    }

    @Override
    public void setImageURI(Uri uri) {
        this.suppressLayout = true;
        super.setImageURI(uri);
        this.suppressLayout = false;
    }

    @Override
    public void requestLayout() {
        // Requests made outside the setters, for example by size changes, still go through.
        if (!suppressLayout) {
            super.requestLayout();
        }
    }
}
