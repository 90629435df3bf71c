/*
 * A bitmap drawable drawn shifted by a pixel offset on each axis; each setter stores its offset
 * and asks for a redraw.
 */
package com.sydato.android.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class TranslateDrawable extends BitmapDrawable {
    private int translateX = 0;
    private int translateY = 0;

    public TranslateDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setTranslateX(int distToTranslate) {
        this.translateX = distToTranslate;
        invalidateSelf();
    }

    public void setTranslateY(int distToTranslate) {
        this.translateY = distToTranslate;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore bracket the shift so later drawing on the same canvas is not moved.
        canvas.save();
        canvas.translate(translateX, translateY);
        super.draw(canvas);
        canvas.restore();
    }
}
