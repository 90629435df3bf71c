/*
 * Image view that loads one image from an image set through Picasso, letting a presenter choose
 * which image fits the current width. The view passes the set and each size change to the
 * presenter, and the presenter calls back setUrl with the chosen URL. setUrl builds the Picasso
 * request from the scale type, the placeholder, an overridable memory policy and an optional
 * transformation. A positive aspect ratio makes the height follow the measured width.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.android.R;
import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class ImageSetImageView extends AppCompatImageView implements ImageSetImageViewPresenter.View {

    /**
     * Drawable resource shown while loading and on error; 0 means none.
     */
    @DrawableRes
    private int placeholder;
    private Picasso picasso;
    /**
     * Width divided by height; a value of 0 or less leaves measuring to the superclass.
     */
    private float aspectRatio;

    private ImageSetImageViewPresenter presenter;
    private ImageSet imageSet;
    private Image currentImage;

    public ImageSetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.presenter = new ImageSetImageViewPresenter(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageSetImageView);
        // Index 0 of the styleable gives the aspect ratio and index 1 the placeholder; both
        // default to 0 when the attribute is absent.
        aspectRatio = typedArray.getFloat(0, 0.0f);
        placeholder = typedArray.getResourceId(1, 0);
        typedArray.recycle();

        // No Picasso instance is obtained in the layout editor.
        if (isInEditMode()) {
            return;
        }

        picasso = Picasso.with(context);
    }


    public void setImageSet(ImageSet imageSet) {
        presenter.setImageSet(imageSet);
    }

    @Override
    public void setUrl(String url) {
        // The steps run in order on one request: scale, placeholder, memory policy, then
        // transformation. The result is then loaded into this view.
        RequestCreator requestCreator = picasso.load(url);
        requestCreator = setScaleType(requestCreator);
        requestCreator = attachPlaceholder(requestCreator);
        requestCreator = attachMemoryPolicy(requestCreator);

        if (getTransformation() != null) {
            requestCreator.transform(getTransformation());
        }

        requestCreator.into(this);
    }

    /**
     * Subclasses override this to transform loaded images; returning null skips the step.
     */
    protected Transformation getTransformation() {
        return null;
    }

    /**
     * Hook for subclasses to change caching; by default the request is returned as it is.
     */
    protected RequestCreator attachMemoryPolicy(RequestCreator requestCreator) {
        return requestCreator;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // requestLayout makes onMeasure apply the new ratio.
        requestLayout();
    }

    @DrawableRes
    public int getPlaceholder() {
        return placeholder;
    }

    protected RequestCreator attachPlaceholder(RequestCreator requestCreator) {
        // Only a set resource id counts. The same drawable is used both while loading and on
        // failure.
        if (placeholder > 0) {
            requestCreator = requestCreator.placeholder(getPlaceholder());
            requestCreator = requestCreator.error(getPlaceholder());
        }
        return requestCreator;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        presenter.onSizeChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (shouldLockAspectRatio()) {
            int sizeSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Height is width divided by the ratio: a ratio of 1.5 and a width of 300 give an
            // exact height of 200.
            int height = (int) (1f / aspectRatio * sizeSpecWidth);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Called on every measure; the presenter reloads only when a different image fits.
        presenter.onSizeChanged();
    }

    private RequestCreator setScaleType(RequestCreator requestCreator) {
        final ScaleType scaleType = getScaleType();
        // For these three scale types, fit() sizes the image to the view's measured bounds, and
        // FIT_CENTER uses the same centerInside as CENTER_INSIDE. Any other scale type loads
        // without resizing.
        if (scaleType.equals(ScaleType.CENTER_CROP)) {
            requestCreator = requestCreator.fit();
            requestCreator = requestCreator.centerCrop();
        } else if (scaleType.equals(ScaleType.CENTER_INSIDE)) {
            requestCreator = requestCreator.fit();
            requestCreator = requestCreator.centerInside();
        } else if (scaleType.equals(ScaleType.FIT_CENTER)) {
            requestCreator = requestCreator.fit();
            requestCreator = requestCreator.centerInside();
        }
        return requestCreator;
    }

    private boolean shouldLockAspectRatio() {
        return aspectRatio > 0f;
    }
}
