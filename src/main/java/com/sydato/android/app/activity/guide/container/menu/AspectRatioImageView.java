/*
 * Lets the normal ImageView measurement run first. Only when the ratio is enabled does it replace
 * one measured side with the other side times the ratio. The ratio, the switch and the dominant
 * side come from XML attributes and default to 1, disabled and width. The setters change them
 * later and request a new layout.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.android.R;

/**
 * An image view that can keep a fixed aspect ratio: with the width dominant its height is
 * width x ratio, with the height dominant its width is height x ratio.
 */
public class AspectRatioImageView extends AppCompatImageView {

    /**
     * Values of the dominantMeasurement attribute; any value other than MEASUREMENT_HEIGHT is
     * treated as width.
     */
    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;

    private static final float DEFAULT_ASPECT_RATIO = 1f;
    private static final boolean DEFAULT_ASPECT_RATIO_ENABLED = false;
    private static final int DEFAULT_DOMINANT_MEASUREMENT = MEASUREMENT_WIDTH;

    private float aspectRatio;
    private boolean aspectRatioEnabled;
    private int dominantMeasurement;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        aspectRatio = a.getFloat(R.styleable.AspectRatioImageView_aspectRatio, DEFAULT_ASPECT_RATIO);
        aspectRatioEnabled = a.getBoolean(R.styleable.AspectRatioImageView_aspectRatioEnabled, DEFAULT_ASPECT_RATIO_ENABLED);
        dominantMeasurement = a.getInt(R.styleable.AspectRatioImageView_dominantMeasurement, DEFAULT_DOMINANT_MEASUREMENT);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measurement supplies the dominant side, which the code below then keeps.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!aspectRatioEnabled) {
            return;
        }

        int width;
        int height;
        if (dominantMeasurement == MEASUREMENT_HEIGHT) {
            height = getMeasuredHeight();
            // Height 200 px with ratio 0.5 gives width 100. The cast truncates, so 201 px also
            // gives 100.
            width = (int) (height * aspectRatio);
        } else {
            width = getMeasuredWidth();
            // The derived size is not checked against the measure spec, so it can differ from what
            // the parent offered.
            height = (int) (width * aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // While the ratio is disabled, a new ratio is only stored and takes effect once it is
        // enabled.
        if (aspectRatioEnabled) {
            requestLayout();
        }
    }

    public void setAspectRatioEnabled(boolean enabled) {
        this.aspectRatioEnabled = enabled;
        requestLayout();
    }
}
