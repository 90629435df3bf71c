/*
 * A Picasso Transformation that draws the source into a new ARGB bitmap of the same size. The top
 * corners are rounded by the radius, the bottom corners stay square, and a transparent margin of
 * the given width surrounds the image. key() names the parameters so Picasso caches each radius
 * and margin combination separately.
 */
package com.sydato.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the two top corners of the image by the radius, leaving the bottom square; the margin is
 * left transparent around the image.
 */
public class RoundedTopTransformation implements Transformation {
    private final int radius;
    private final int margin;

    public RoundedTopTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // ARGB_8888 keeps an alpha channel, so the rounded corners and the margin stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With a shader, every shape drawn is filled with the source pixels at the same
        // coordinates rather than a flat colour; CLAMP repeats the edge pixels outside the source.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        float right = source.getWidth() - margin;
        float bottom = source.getHeight() - margin;
        // Round rect for the top, plain rect over the lower half to square the bottom corners.
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        // The plain rect starts one radius below the top, which covers the rounded bottom corners
        // of the first shape; for example, with a 200x100 source, margin 4 and radius 8, it spans
        // (4,12) to (196,96) while the round rect spans (4,4) to (196,96).
        canvas.drawRect(new RectF(margin, margin + radius, right, bottom), paint);

        if (source != output) {
            // Picasso requires the source to be recycled when a new bitmap is returned.
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // The key must change whenever the output would, so cached results aren't reused across
        // different radius or margin values.
        return "rounded_top(radius=" + radius + ", margin=" + margin + ")";
    }
}
