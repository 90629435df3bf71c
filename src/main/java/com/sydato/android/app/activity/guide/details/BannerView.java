/*
 * Shows a banner image whose height follows its width and an aspect ratio. Until a bitmap arrives
 * it uses a default ratio, and after that it uses the bitmap's own ratio. onMeasure derives the
 * height from the measured width. onBitmapLoaded stores the bitmap and, once a layout pass has
 * happened, resizes the layout params to match. getImageFile resolves the image location from the
 * surrounding DetailsContext, which may be wrapped in a TintContextWrapper.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.TintContextWrapper;

import com.sydato.android.util.LayoutUtil;
import com.sydato.android.view.XImageView;
import com.sydato.persistence.GuideBundleFactory;
import com.squareup.picasso.Picasso;

import java.io.File;

public class BannerView extends XImageView {

    /**
     * Default width-to-height ratio, used until a bitmap with a positive ratio is loaded; a width
     * of 800 gives a height of 300.
     */
    private static final float ASPECT_RATIO = 2.6667f;
    /**
     * Set by the first layout pass; adjustSize needs a real width, so until then it is deferred to
     * the next layout.
     */
    private boolean layoutRun = false;
    private Bitmap bitmap;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutUtil.afterLayout(this, new LayoutUtil.LayoutListener() {
            @Override
            public void onLayout() {
                BannerView.this.layoutRun = true;
            }
        });
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        super.onBitmapLoaded(bitmap, from);
        // Stored before adjustSize runs, so getDesiredAspectRatio already uses this bitmap's
        // ratio.
        this.bitmap = bitmap;

        if (layoutRun) {
            adjustSize();
        }
        else {
            LayoutUtil.afterLayout(this, new LayoutUtil.LayoutListener() {
                @Override
                public void onLayout() {
                    adjustSize();
                }
            });
        }

        setImageBitmap(bitmap);
    }

    private void adjustSize() {
        float ar = getDesiredAspectRatio();
        // Resizes only when the current ratio differs; for a 1000x500 bitmap in a 600-wide view,
        // the height becomes 300.
        if (ar != (float) getWidth() / getHeight()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            lp.height = (int) (getWidth() / ar);
            setLayoutParams(lp);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: height is forced to exactly the given width divided by the
        // ratio.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / getDesiredAspectRatio()), MeasureSpec.EXACTLY));
    }

    private float getDesiredAspectRatio() {
        if (bitmap == null) return ASPECT_RATIO;

        float ar = (float) bitmap.getWidth() / bitmap.getHeight();
        // A ratio that is not positive falls back to the default.
        if (ar > 0) return ar;

        return ASPECT_RATIO;
    }

    @Override
    protected File getImageFile() {
        DetailsContext context;

        // AppCompat may wrap the view's context in a TintContextWrapper, so the DetailsContext is
        // taken from its base context.
        if (getContext() instanceof TintContextWrapper) {
            context = (DetailsContext) ((TintContextWrapper) getContext()).getBaseContext();
        }
        else {
            context = (DetailsContext) getContext();
        }

        String location = context.getImage();
        if (location != null) {
            File file = GuideBundleFactory
                    .get(context.guide.getProductIdentifier(), context)
                    .makeScaledBitmapFile(location);
            
            // When the returned path equals this fixed marker, no file is used and null is
            // returned.
            if (file.getPath().equals("^#@!/file_not_found")) {
                return null;
            }
            else {
                return file;
            }
        }
        else {
            return null;
        }
    }
}
