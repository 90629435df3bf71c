package com.sydato.android.view;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * A pin standing on a point of the image, drawn at the same size on screen whatever the zoom,
 * with its tip on the point. Pins are drawn with the drawable set for their kind; kind 0 is the
 * pin of the selected value.
 *
 * @param <V> the value the pin marks
 */
public class PinOverlay<V> extends OverlayView.ImageOverlay {

    private static final int SELECTED = 0;

    private final SparseArray<Drawable> pinDrawables = new SparseArray<>();
    private PointF selectedPoint;
    private V selectedValue;

    public void setPinDrawable(int kind, Drawable drawable) {
        pinDrawables.put(kind, drawable);
        invalidate();
    }

    public void setSelected(PointF point, V value) {
        selectedPoint = new PointF(point.x, point.y);
        selectedValue = value;
        invalidate();
    }

    public void setSelected(float x, float y, V value) {
        setSelected(new PointF(x, y), value);
    }

    public void clearSelected() {
        selectedPoint = null;
        selectedValue = null;
        invalidate();
    }

    public V getSelectedValue() {
        return selectedValue;
    }

    @Override
    protected void draw(Canvas canvas, float scale) {
        Drawable pin = pinDrawables.get(SELECTED);
        if (selectedPoint == null || pin == null || scale <= 0) {
            return;
        }
        int width = pin.getIntrinsicWidth();
        int height = pin.getIntrinsicHeight();

        int saveCount = canvas.save();
        // Undo the zoom around the point, so the pin keeps its size on screen.
        canvas.translate(selectedPoint.x, selectedPoint.y);
        canvas.scale(1f / scale, 1f / scale);
        pin.setBounds(-width / 2, -height, width - width / 2, 0);
        pin.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * The pin does not take taps; they go to the targets below.
     */
    @Override
    protected boolean onTap(float x, float y) {
        return false;
    }
}
