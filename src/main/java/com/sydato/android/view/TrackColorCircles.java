/*
 * Draws up to five filled color circles, one per track color given to setColors, each outlined
 * with a faint stroke and laid out leftward from three quarters of the view width. Sizes and the
 * stroke paint are set in onSizeChanged, so drawing relies on that having run first. With more
 * than five colors, slot 0 shows a tinted "more" icon and slots 1 to 4 show colors 1 to 4.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;

import java.util.ArrayList;
import java.util.List;

public class TrackColorCircles extends View {

    private static final int MAX_NUM_TACKS = 5;
    private static final int MAX_NUM_TRACK_COLUMNS = 5;
    private static final int MAX_NUM_TRACK_ROWS = 1;

    protected float radius;
    protected float margin;
    protected Paint strokePaint;

    /**
     * One fill paint per color, in the order passed to setColors; drawCircle indexes it by slot
     * position.
     */
    private final List<Paint> colors = new ArrayList<>();

    public TrackColorCircles(Context context) {
        super(context);
    }

    public TrackColorCircles(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackColorCircles(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColors(List<Integer> tracks) {
        // Replaces the colors rather than appending; invalidate then asks for a redraw.
        colors.clear();
        for (Integer trackColor: tracks) {
            addColor(trackColor);
        }

        invalidate();
    }

    private void addColor(int color) {
        Paint colorPaint = new Paint();
        colorPaint.setColor(color);
        colorPaint.setAntiAlias(true);
        colorPaint.setStyle(Paint.Style.FILL);

        colors.add(colorPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius = getContext().getResources().getDimension(R.dimen.schedule_track_circle_radius);
        // Margin equals the radius and only sets row spacing in getCircleCenter.
        margin = radius;

        strokePaint = new Paint();
        strokePaint.setColor(0x1a000000);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.base_keyline_width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: three colors fill slots 0, 1 and 2; seven colors take the else branch, draw
        // colors 1 to 4 in slots 1 to 4 and put the icon in slot 0, so colors 0, 5 and 6 are not
        // shown.
        if (colors.size() <= MAX_NUM_TACKS) {
            for (int i = 0; i < colors.size(); i++) {
                drawCircle(canvas, i, radius);
            }
        } else {
            for (int i = 0; (i < MAX_NUM_TACKS - 1); i++) {
                drawCircle(canvas, i + 1, radius);
            }
            drawPlus(canvas, radius, 0);
        }
    }

    private void drawCircle(Canvas canvas, int position, float radius) {
        float[] circleCenter = getCircleCenter(position, canvas.getWidth());

        strokePaint.setTextAlign(Paint.Align.RIGHT);

        // Fill is drawn before the stroke so the outline sits on top.
        canvas.drawCircle(circleCenter[0], circleCenter[1], radius, colors.get(position));
        canvas.drawCircle(circleCenter[0], circleCenter[1], radius, strokePaint);
    }

    private void drawPlus(Canvas canvas, float radius, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = options.outWidth = (int)radius * 2;

        Bitmap plus = BitmapFactory.decodeResource(getResources(), R.drawable.ic_row_tracks_more, options);

        Paint plusPaint = new Paint();
        ColorFilter color = new PorterDuffColorFilter(getResources().getColor(R.color.row_icon_secondary), PorterDuff.Mode.SRC_IN);
        plusPaint.setColorFilter(color);

        float[] circleCenter = getCircleCenter(position, canvas.getWidth());
        // Moves from the center to the top-left corner, which drawBitmap expects; integer halves
        // round down for odd sizes.
        circleCenter[0] -= plus.getWidth()/2;
        circleCenter[1] -= plus.getHeight()/2;

        canvas.drawBitmap(plus, circleCenter[0], circleCenter[1], plusPaint);
    }

    private float[] getCircleCenter(int position, int screenWidth) {

        // Positions 5 and up have no slot and get null; onDraw only asks for 0 to 4.
        if(position >= MAX_NUM_TRACK_COLUMNS) {
            return null;
        }

        int row = position / MAX_NUM_TRACK_COLUMNS;
        // Slots step left by three radii from the three-quarter mark. Example: width 400 and
        // radius 10 give x = 300, 270, 240, 210, 180 for slots 0 to 4; row is 0 for every accepted
        // position, so y is always the radius.
        float centerX = (screenWidth * 3)/4 - position * radius * 3f;
        float centerY = radius + row * (2f * radius + margin);

        return new float[] {centerX, centerY};
    }
}
