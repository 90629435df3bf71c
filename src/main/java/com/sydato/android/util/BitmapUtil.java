/*
 * Helpers that decode, scale, rotate and save bitmaps.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * The largest side drawn for a floor plan; GL textures of this size are supported everywhere.
     */
    private static final int FLOOR_PLAN_MAX_SIZE = 2048;

    /**
     * Scales the bitmap to fit within maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap createAspectSafeScaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Uses the smaller of the two ratios so both sides fit. For example, 4000x3000 into
        // 2048x2048 gives min(0.512, 0.683) = 0.512 and 2048x1536. A ratio above 1 enlarges the
        // bitmap.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Keeps a very thin side from rounding down to zero, which createScaledBitmap would
        // reject.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as PNG and returns the file, or null when it can't be written.
     */
    public static File saveBitmapToPngFile(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            // Failure is reported by returning null rather than throwing, so callers must check
            // the result.
            LogUtil.e("BitmapUtil", "Could not save bitmap: " + e.getMessage());
            return null;
        }
    }

    /**
     * Decodes a floor plan at the sample size and, when it is still bigger than the device draws,
     * scales it down to the largest texture size.
     */
    public static Bitmap scaleFloorPlan(String filePath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // An unreadable or undecodable file gives null here, and that null is passed on to the
        // caller.
        if (bitmap == null) {
            return null;
        }

        int max = FLOOR_PLAN_MAX_SIZE;
        if (max > 0 && (bitmap.getWidth() > max || bitmap.getHeight() > max)) {
            Bitmap scaled = createAspectSafeScaledBitmap(bitmap, max, max);
            // createScaledBitmap can hand back the same bitmap, and recycling it would then
            // destroy the returned result.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
        return bitmap;
    }

    /**
     * Reads the image, turns it upright by its EXIF orientation, scales its longer side to
     * maxSize at most, and writes it as JPEG to the out file.
     */
    public static File rotateImageFileToFile(Context context, Uri uri, int maxSize, File outFile) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // First pass reads only the dimensions; the stream is consumed by it, which is why a
        // second one is opened for the real decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }

        int sampleSize = 1;
        // Doubles the sample size only while the next halving still leaves the longer side at
        // maxSize or more, so the decoded image is never smaller than the target. Example: 4000 px
        // with maxSize 1024 stops at 2 (4000/4 = 1000 < 1024) and decodes about 2000 px.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Could not decode " + uri);
        }

        int rotation = 0;
        // EXIF is read only for file: URIs, which have a filesystem path; any other URI is kept
        // unrotated.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            ExifInterface exif = new ExifInterface(uri.getPath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Never enlarges; in the example above the 2000 px side gets 0.512 and ends at 1024.
        // Rotation swaps width and height but not which side is longer, so computing the scale
        // before rotating is sound.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Bitmap.createBitmap can return the source itself when no transform is needed, so only a
        // distinct source is recycled.
        if (result != bitmap) {
            bitmap.recycle();
        }

        try (FileOutputStream out = new FileOutputStream(outFile)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The bitmap is released once written; callers get only the file.
        result.recycle();
        return outFile;
    }
}
