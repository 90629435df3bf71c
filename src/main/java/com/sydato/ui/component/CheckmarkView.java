/*
 * Draws a two-segment stroke with round caps and joins, centered in the largest square that fits
 * inside the padding. The stroke width scales with that square.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * Draws a check mark filling the view, in its color (the theme's icon color unless set).
 */
public class CheckmarkView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CheckmarkView(Context context) {
        this(context, null);
    }

    public CheckmarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckmarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The default color is read once from the theme at construction; setColor overrides it and
        // redraws.
        paint.setColor(com.sydato.ui.util.AppThemeUtil.getColor(context, com.sydato.ui.R.color.app_bgd_icon_primary));
    }

    public void setColor(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A non-square view is fitted by its smaller side: a 100 by 60 view with no padding gives
        // size 60, left 20 and top 0.
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        // The stroke is one eighth of the side, so a size of 60 gives a stroke of 7.5.
        paint.setStrokeWidth(size / 8);

        // The path is reused across draws and must be reset, or each draw would add more segments.
        path.reset();
        path.moveTo(left + size * 0.15f, top + size * 0.52f);
        path.lineTo(left + size * 0.40f, top + size * 0.75f);
        path.lineTo(left + size * 0.85f, top + size * 0.28f);
        canvas.drawPath(path, paint);
    }
}
