/*
 * An image view that loads a file chosen by its subclass each time it is attached to a window,
 * with itself as the Picasso target. No file hides the view; the failure and placeholder callbacks
 * do nothing, so a failed load leaves the previous image in a visible view.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

abstract public class XImageView extends AppCompatImageView implements Target {

    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract File getImageFile();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in layout editor previews.
        if (!isInEditMode()) {
            File imageFile = getImageFile();
            if (imageFile == null) {
                this.setVisibility(GONE);
            } else {
                this.setVisibility(VISIBLE);
                Picasso.with(getContext()).load(imageFile).into((Target) this);
            }
        }
    }

    @Override public void onBitmapFailed(Drawable drawable) {
        // ignore
    }

    @Override public void onPrepareLoad(Drawable drawable) {
        // ignore
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Replaces whatever image the view showed with the decoded bitmap.
        setImageBitmap(bitmap);
    }
}
