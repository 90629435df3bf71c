/*
 * Pairs an image file with a sample size and padding. The constructor reads only the image bounds,
 * so callers can get the sampled width and height and check them against the device's texture
 * limit before paying for decode().
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sydato.util.Util1;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Decodes an image file at a sample size (1 is full size, 2 half, ...), after reading its bounds
 * so that the size can be checked against the largest texture the device draws.
 */
public class BitmapDecoder {

    public static class BitmapTooLargeException extends Exception {
        public BitmapTooLargeException() {
            super("Bitmap too large");
        }
    }

    private final String filePath;
    private final int sampleSize;
    private final float padding;
    private final int width;
    private final int height;

    public BitmapDecoder(String filePath, int sampleSize, float padding) {
        this.filePath = filePath;
        // Sample sizes below 1 are raised to 1, so the divisions in the size getters never divide
        // by zero.
        this.sampleSize = Math.max(1, sampleSize);
        this.padding = padding;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header without allocating pixels. If the file can't be
        // read, the stored sizes are not positive, so the texture check below passes.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        this.width = options.outWidth;
        this.height = options.outHeight;
    }

    public int getWidth() {
        // Integer division, e.g. 4000 px at sample size 3 reports 1333.
        return width / sampleSize;
    }

    public int getHeight() {
        return height / sampleSize;
    }

    public float getPadding() {
        return padding;
    }

    /**
     * True when the decoded image fits within the device's maximum texture size.
     */
    public boolean isValidTextureSize(Context context) {
        int max = Util1.getMaxTextureSize(context);
        // A maximum of zero or less is treated as no known limit, and any size passes.
        return max <= 0 || (getWidth() <= max && getHeight() <= max);
    }

    public Bitmap decode() throws FileNotFoundException {
        // decodeFile returns null for a missing file rather than throwing, so the missing case is
        // turned into an exception here. A file that exists but can't be decoded still returns
        // null.
        if (!new File(filePath).exists()) {
            throw new FileNotFoundException(filePath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
