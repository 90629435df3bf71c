/*
 * A Picasso transformation that blurs an image. It shrinks the image by a quarter on each side,
 * runs a separable box blur three times over its pixel array, and returns the blurred small
 * bitmap.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs the image (a box blur run three times, close to a gaussian) on a scaled-down copy, for
 * profile backdrops.
 */
public class BlurTransformation implements Transformation {
    /**
     * On the shrunken image the blur radius becomes 8 / 4 + 1 = 3 pixels, a 7-pixel window per
     * pass.
     */
    private static final int RADIUS = 8;
    private static final int DOWNSCALE = 4;

    private final Context context;

    public BlurTransformation(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Each side is cut to a quarter and clamped to at least 1, leaving about a sixteenth of
        // the pixels to blur. The result stays at this reduced size.
        int width = Math.max(1, source.getWidth() / DOWNSCALE);
        int height = Math.max(1, source.getHeight() / DOWNSCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);

        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, RADIUS / DOWNSCALE + 1);
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);

        // For a 1x1 source the scaled copy is the source itself, so it is recycled only once,
        // below.
        if (small != source) {
            small.recycle();
        }
        // Picasso expects the source to be recycled when a different bitmap is returned.
        source.recycle();
        return result;
    }

    private static void boxBlur(int[] pixels, int width, int height, int radius) {
        // Each pass reads neighbours that must not yet be overwritten, so the horizontal pass
        // writes into temp and the vertical pass writes back into pixels.
        int[] temp = new int[pixels.length];
        blurPass(pixels, temp, width, height, radius, true);
        blurPass(temp, pixels, width, height, radius, false);
    }

    private static void blurPass(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges and divided by the actual count, so border
                // pixels aren't darkened. At i = 0 with radius 3, k runs 0..3 and count is 4.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps the alpha byte from being sign-extended; the other
                    // channels are masked instead.
                    a += (p >>> 24);
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    @Override
    public String key() {
        // Picasso uses this key to cache blurred results apart from the plain image.
        return "blur(" + RADIUS + ")";
    }
}
