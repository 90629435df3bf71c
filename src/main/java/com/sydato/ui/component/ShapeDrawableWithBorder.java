/*
 * onDraw fills the shape with the drawable's own paint. Then, for a positive stroke width, it
 * draws the same shape again with a separate stroke paint, shrunk and shifted so the stroke falls
 * inside the bounds. The width and color setters update that paint and invalidate the drawable.
 */
package com.sydato.ui.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import androidx.annotation.ColorInt;

/**
 * A ShapeDrawable filled with its paint's color and outlined with a border of its own width and
 * color. The border is drawn inside the bounds.
 */
public class ShapeDrawableWithBorder extends ShapeDrawable {

    /**
     * Separate from getPaint, so the fill and the border keep their own colors.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth;

    public ShapeDrawableWithBorder(Shape shape) {
        super(shape);
        strokePaint.setStyle(Paint.Style.STROKE);
        getPaint().setAntiAlias(true);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    @ColorInt
    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidateSelf();
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        shape.draw(canvas, paint);
        // Zero is skipped rather than drawn, since a Paint stroke width of 0 draws a hairline.
        if (strokeWidth <= 0) {
            return;
        }
        // The shape is shrunk by half the stroke so the whole border stays inside the bounds.
        float inset = strokeWidth / 2f;
        int saveCount = canvas.save();
        float width = shape.getWidth();
        float height = shape.getHeight();
        canvas.translate(inset, inset);
        // Example: 100x40 bounds with width 4 gives an inset of 2 and a shape resized to 96x36.
        // The stroke's outer edge then lies at 0 and 100 across, and at 0 and 40 down.
        shape.resize(width - strokeWidth, height - strokeWidth);
        shape.draw(canvas, strokePaint);
        // The size is put back because the same Shape object is drawn at full size by later fills.
        shape.resize(width, height);
        canvas.restoreToCount(saveCount);
    }
}
