/*
 * A pill-shaped label that shows a space name after a small spaces icon, outlined by a rounded
 * border. The constructor sets default colors from resources, 13sp text and fixed padding.
 * applyTheme later replaces the icon, text color and border color with the theme's secondary icon
 * color, passing the border through ColorUtil.adjustAlpha. The border's radius and inset bounds
 * are recomputed in onMeasure and onSizeChanged, and onDraw paints the border before the text.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.models.Subspace;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DimensionUtil;

public class SpacePillView extends AppCompatTextView implements AppThemeThemeable {

    /**
     * Half the view height, so both ends are semicircles: a 40px tall pill gets radius 20.
     */
    private float radius;
    private Paint borderPaint;
    private float strokeWidth;
    /**
     * Inset by half the stroke width, because a stroke straddles its path. At density 3 a 1dp
     * stroke is 3px, so bounds run from 1.5 to width minus 1.5 and the full stroke stays inside
     * the view.
     */
    private RectF bounds;

    public SpacePillView(Context context, AttributeSet attrs) {
        super(context, attrs);

        VectorDrawableCompat spaceIcon = DrawableUtil.createVectorDrawable(context, R.drawable.ic_spaces_filled_small);
        setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableUtil.tint(context, spaceIcon, R.color.layer_icon_secondary), null, null, null);
        setCompoundDrawablePadding(DimensionUtil.dpToPx(context, 4));

        // Until applyTheme runs, the border and text use this resource color at its own alpha.
        int borderColor = AppThemeUtil.getColor(context, R.color.layer_icon_secondary);
        setTextColor(borderColor);

        strokeWidth = DimensionUtil.dpToPx(context, 1);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        bounds = new RectF();

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        int verticalPadding = DimensionUtil.dpToPx(context, 4);
        int horizontalPadding = DimensionUtil.dpToPx(context, 8);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        // Stays 0 until the first measure or size change supplies a height.
        radius = 0;

        setGravity(Gravity.CENTER);
    }

    public void setSpace(Space space) {
        // Converting to Subspace keeps both overloads showing the same name.
        setSpace(space.toSubspace());
    }

    public void setSpace(Subspace space) {
        setText(space.getName());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int pillColor = theme.get(ThemeColor.LAYER_ICON_SECONDARY);

        // A fresh drawable is created and tinted rather than re-tinting the current compound drawable.
        VectorDrawableCompat spaceIcon = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_spaces_filled_small);
        spaceIcon.setTint(pillColor);
        setCompoundDrawablesRelativeWithIntrinsicBounds(spaceIcon, null, null, null);

        setTextColor(pillColor);
        // The border takes the pill color through ColorUtil.adjustAlpha with factor 0.5, so it
        // need not match the text and icon.
        borderPaint.setColor(ColorUtil.adjustAlpha(pillColor, 0.5f));

        // Forces onDraw to repaint the border with the changed paint.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight here reflect the last layout; onSizeChanged recomputes from the
        // new size whenever it changes.
        radius = getHeight() / 2f;
        bounds.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        radius = h / 2f;
        bounds.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h - strokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the border first lets the text and icon paint over it.
        canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        super.onDraw(canvas);
    }
}
