/*
 * Shows a drawable under a matrix the view owns, lets the user pan it, pinch it or double-tap it
 * to zoom, and draws attached ImageOverlays through the same matrix. The first draw after a new
 * drawable or a size change fits the whole image, and that fit sets minScale, the zoom floor;
 * zooming is capped at four times the floor. Every pan and zoom goes through applyMatrix, which
 * pulls the image back into view and redraws. Taps are mapped to image coordinates through the
 * inverted matrix and offered to the overlays from the top down until one takes them.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An image the user can pan and zoom, with overlays drawn over it. Overlays work in the image's
 * own pixel coordinates: they are drawn through the same matrix as the image, and a tap is handed
 * to them already turned into image coordinates, top overlay first.
 */
public class OverlayView extends AppCompatImageView {

    /**
     * The largest zoom as a multiple of minScale, the fitted scale.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * Something drawn over the image, in image coordinates.
     */
    public abstract static class ImageOverlay {

        /**
         * Set by attach and cleared by cleanup, so an overlay's invalidate does nothing once it is
         * removed.
         */
        private OverlayView view;

        void attachTo(OverlayView view) {
            this.view = view;
        }

        /**
         * Draws on a canvas already transformed to image coordinates; scale is how many screen
         * pixels one image pixel takes, for things that keep their size on screen.
         */
        protected abstract void draw(Canvas canvas, float scale);

        /**
         * A tap at the image point; returns true when the overlay handled it.
         */
        protected abstract boolean onTap(float x, float y);

        /**
         * Redraws the view the overlay is attached to.
         */
        protected void invalidate() {
            if (view != null) {
                view.invalidate();
            }
        }
    }

    private final List<ImageOverlay> overlays = new ArrayList<>();
    /**
     * Holds only uniform scales and translations, which lets getScale read the x scale alone.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /**
     * Reused for each tap to hold the point being mapped.
     */
    private final float[] point = new float[2];

    private float minScale = 1f;
    /**
     * Cleared by a new drawable or size change; onDraw refits while it is false.
     */
    private boolean fitted;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public OverlayView(Context context) {
        super(context);
        init(context);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector's result true, so this view receives
                // the scroll and tap events that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dispatchTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zooms in by two, or back out to the whole image once fully zoomed in.
                float factor = getScale() * 2 > minScale * MAX_ZOOM ? minScale / getScale() : 2f;
                // For example, with minScale 0.5 the cap is 2: a tap at scale 0.5 goes to 1, a tap
                // at 1 goes to 2, and a tap at 2 (whose double, 4, exceeds 2) uses factor 0.25
                // back to 0.5.
                zoom(factor, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Adds an overlay above the ones attached before.
     */
    public void attach(ImageOverlay overlay) {
        // Later overlays are drawn after and so above earlier ones, and dispatchTap asks them
        // first.
        overlay.attachTo(this);
        overlays.add(overlay);
        invalidate();
    }

    /**
     * Removes every overlay.
     */
    public void cleanup() {
        for (ImageOverlay overlay : overlays) {
            overlay.attachTo(null);
        }
        overlays.clear();
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The new image is fitted at the next draw, and requestLayout makes sure a layout and draw
        // follow.
        fitted = false;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitted = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!fitted) {
            // fitImage leaves fitted false while the view or the image has no size, so the fit is
            // retried at each draw until it succeeds.
            fitImage();
        }
        super.onDraw(canvas);

        int saveCount = canvas.save();
        // Drawing overlays through the image matrix lets them use image pixels; the save and
        // restore keep the matrix from reaching later drawing.
        canvas.concat(matrix);
        float scale = getScale();
        for (ImageOverlay overlay : overlays) {
            overlay.draw(canvas, scale);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is called before the OR, so it sees every event even when the scale
        // detector has handled it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    /**
     * Centres the whole image in the view.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // For example, a 2000x1000 image in a 1000x800 view gets scale min(0.5, 0.8) = 0.5,
        // becomes 1000x500, and is moved down (800 - 500) / 2 = 150.
        minScale = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate((getWidth() - imageWidth * minScale) / 2f, (getHeight() - imageHeight * minScale) / 2f);
        fitted = true;
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The new scale is clamped to [minScale, 4 x minScale] and only the ratio is applied: with
        // floor 0.5 at scale 1.8, a pinch factor of 1.5 gives 2.7, clamped to 2.0, so 2.0 / 1.8 is
        // applied.
        float target = Math.max(minScale, Math.min(scale * factor, minScale * MAX_ZOOM));
        float applied = target / scale;
        matrix.postScale(applied, applied, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the image on screen: centred along a side smaller than the view, edge to edge
     * otherwise.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(bounds);
            float dx = 0;
            float dy = 0;
            // For example, in a 1000-wide view an image 800 wide at left 50 moves by (1000 - 800)
            // / 2 - 50 = 50, ending centred at left 100; an image 2000 wide at left 30 moves by
            // -30 to meet the left edge.
            if (bounds.width() <= getWidth()) {
                dx = (getWidth() - bounds.width()) / 2f - bounds.left;
            } else if (bounds.left > 0) {
                dx = -bounds.left;
            } else if (bounds.right < getWidth()) {
                dx = getWidth() - bounds.right;
            }
            if (bounds.height() <= getHeight()) {
                dy = (getHeight() - bounds.height()) / 2f - bounds.top;
            } else if (bounds.top > 0) {
                dy = -bounds.top;
            } else if (bounds.bottom < getHeight()) {
                dy = getHeight() - bounds.bottom;
            }
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
        invalidate();
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The x scale equals the y scale because only uniform scales are ever applied.
        return values[Matrix.MSCALE_X];
    }

    private void dispatchTap(float viewX, float viewY) {
        // A matrix that cannot be inverted, such as one with zero scale, drops the tap.
        if (!matrix.invert(inverse)) {
            return;
        }
        point[0] = viewX;
        point[1] = viewY;
        inverse.mapPoints(point);
        // The loop runs from the last attached overlay down and stops at the first that returns
        // true.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTap(point[0], point[1])) {
                return;
            }
        }
    }
}
