/*
 * Draws a circular lock badge: a filled disc in the background color, the lock drawable tinted
 * with the foreground color, and a ring in the foreground color on top. Colors come from XML
 * attributes and can later be replaced by the setters or by applyTheme, which maps two theme
 * colors onto them. Measurement fixes the circle geometry that drawing relies on.
 */
package com.sydato.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.DimensionUtil;

public class LockView extends AppCompatImageView implements AppThemeThemeable {

    /**
     * The stroke width of the lock outline painting
     */
    private final static float STROKE_WIDTH = 2f;

    /**
     * Both default to transparent when the attribute is missing.
     */
    private int backgroundColor;
    private int foregroundColor;

    /**
     * Set in onMeasure; center is half the measured width and serves as both centre coordinates
     * and as the disc radius.
     */
    private int center;
    private int strokeRadius;
    private Paint backgroundPaint;
    private Paint outlinePaint;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LockView);
        try {
            backgroundColor = typedArray.getColor(R.styleable.LockView_lockViewBackgroundColor, Color.TRANSPARENT);
            foregroundColor = typedArray.getColor(R.styleable.LockView_lockViewForegroundColor, Color.TRANSPARENT);

            backgroundPaint = new Paint();
            backgroundPaint.setColor(backgroundColor);
            backgroundPaint.setAntiAlias(true);

            outlinePaint = new Paint();
            outlinePaint.setColor(foregroundColor);
            outlinePaint.setAntiAlias(true);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(DimensionUtil.dpToPx(getContext(), STROKE_WIDTH));

            // SRC_ATOP recolors the icon's opaque pixels with the foreground color while keeping
            // its shape.
            setColorFilter(new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP));
            // CENTER keeps the icon at its intrinsic size in the middle of the circle.
            setScaleType(ScaleType.CENTER);
            setImageResource(R.drawable.ic_card_lock);
        } finally {
            typedArray.recycle();
        }

        // On API 21 and later, an oval outline makes elevation shadows follow the circle instead
        // of the rectangular bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
        }
    }

    /**
     * Only updates the paint; applyTheme calls invalidate afterwards so the new disc color gets
     * drawn.
     */
    public void setLockBackgroundColor(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(backgroundColor);
    }

    public void setLockForegroundColor(int color) {
        foregroundColor = color;
        outlinePaint.setColor(foregroundColor);
        setColorFilter(new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setLockBackgroundColor(theme.get(ThemeColor.CARD_BGD));
        setLockForegroundColor(theme.get(ThemeColor.CARD_ICON_SECONDARY));

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, and drawing uses only the width, so the
        // circle's diameter follows the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = getMeasuredWidth();
        center = width / 2;
        // Pulls the ring in by half the stroke so it stays inside the bounds. For a width of 48 px
        // and a 4 px stroke, center is 24 and the radius is 22, so the ring spans 20 to 24.
        strokeRadius = center - (DimensionUtil.dpToPx(getContext(), STROKE_WIDTH) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the disc first, then the drawable via super, then the ring, so the icon
        // sits on the disc and under the outline.
        canvas.drawCircle(center, center, center, backgroundPaint);
        super.onDraw(canvas);
        canvas.drawCircle(center, center, strokeRadius, outlinePaint);
    }
}
