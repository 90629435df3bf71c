/*
 * Used as a Picasso transformation. It crops a border proportional to the image width off each
 * side of the source, then draws the remainder inside a rounded rectangle of the given corner
 * radius. A white fill sits underneath, so transparent pixels come out white. Each intermediate
 * bitmap is recycled once it is no longer needed.
 */
package com.sydato.android.home.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the border off an old guide icon and draws it with rounded corners on a white background.
 */
public class OldGuideIconTransformation implements Transformation {

    /**
     * The border is taken as MARGIN pixels out of every WIDTH pixels of source width.
     */
    private static final int MARGIN = 7;
    private static final float WIDTH = 120.0f;

    private int radius;

    public OldGuideIconTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Paint used to draw a background
        final Paint backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // Crop out border from source image
        int marginWidth = (int) ((float) source.getWidth() / WIDTH * MARGIN);
        // For example, a 240×240 source gives marginWidth = 240 / 120 × 7 = 14, which crops to
        // 212×212. The height margin also comes from the width.
        Bitmap transformedSource = Bitmap.createBitmap(
                source,
                marginWidth,
                marginWidth,
                source.getWidth() - 2 * marginWidth,
                source.getHeight() - 2 * marginWidth
        );
        // createBitmap can hand back the source itself, for example when marginWidth is 0 for
        // widths of 17 or less, so recycling it then would destroy the bitmap still in use.
        if (source != transformedSource) {
            source.recycle();
        }
        source = transformedSource;

        final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        final Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        final RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        // The white round rect is drawn first, and the shader-filled one is drawn over it with the
        // same bounds.
        canvas.drawRoundRect(rectF, radius, radius, backgroundPaint); // solid color background
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // The cropped bitmap was only needed by the shader during drawing, so it can be freed once
        // output holds the result.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        return "oldguideicon";
    }
}
