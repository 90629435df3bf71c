/*
 * Draws one rounded rectangle that fills the view, plus an optional stroked outline of the same
 * shape. Colours are worked out in updatePaints and stored in the two paints, and onDraw only
 * reads those paints. Any setter that changes a colour must therefore call updatePaints before
 * invalidate, or the next draw shows the old colours.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.sydato.util.DimensionUtil;

/**
 * The frame drawn behind a guide icon: a white rounded square, tinted slightly towards the colour
 * of what it sits on (the blend colour), with an optional thin outline that stands in for a shadow
 * when the icon has no elevation.
 */
public class GuideFrameOverlayView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float radius;
    private final float outlineWidth;

    private boolean drawOutline = false;
    @ColorInt private int blendColor = Color.WHITE;

    public GuideFrameOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        radius = DimensionUtil.dpToPx(context, 4);
        // Math.max keeps the stroke at least one pixel wide on low-density screens, where one dp
        // could come out smaller.
        outlineWidth = Math.max(1, DimensionUtil.dpToPx(context, 1));
        fillPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(outlineWidth);
        // Called here so both paints already have colours before the first draw. With the default
        // white blend colour, the fill is pure white and the outline is white with 20% black over
        // it.
        updatePaints();
    }

    public void setDrawOutline(boolean drawOutline) {
        if (this.drawOutline != drawOutline) {
            this.drawOutline = drawOutline;
            invalidate();
        }
    }

    /**
     * Unlike setDrawOutline, this always recomputes and redraws, even when the colour is
     * unchanged.
     */
    public void setBlendColor(@ColorInt int blendColor) {
        this.blendColor = blendColor;
        updatePaints();
        invalidate();
    }

    private void updatePaints() {
        // 5% of the background shows through the frame; the outline takes 20% of black over that.
        int frameColor = ColorUtils.blendARGB(Color.WHITE, blendColor, 0.05f);
        fillPaint.setColor(frameColor);
        outlinePaint.setColor(ColorUtils.blendARGB(frameColor, Color.BLACK, 0.2f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting the bounds by half the stroke width keeps
        // the whole outline inside the view. For example, a 2px stroke on a 100×100 view gives
        // bounds from 1 to 99.
        float inset = outlineWidth / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The fill uses the same inset bounds as the outline, so the two shapes line up exactly.
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        if (drawOutline) {
            canvas.drawRoundRect(bounds, radius, radius, outlinePaint);
        }
    }
}
