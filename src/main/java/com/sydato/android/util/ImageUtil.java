/*
 * Turns a remote image URL into a local file URI by loading it with Picasso and writing the bitmap
 * as a PNG into the app's external pictures directory, reporting the result through
 * ImageUriListener. It also builds solid ColorDrawable placeholders from a color resource,
 * optionally darkened by a factor read from another resource.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import com.sydato.chameleon.core.ColorUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class ImageUtil {
    public interface ImageUriListener {
        void onFinished(Uri imageUri);
    }

    /**
     * Keeps each pending Target strongly reachable until its callback runs, because Picasso holds
     * targets only weakly and an unreferenced one could be collected before the load finishes.
     */
    private static final Set<Target> sPendingTargets = new HashSet<Target>();

    /**
     * The listener always receives exactly one result for a null context or empty URL. For a load,
     * it receives exactly one result once the bitmap has loaded or failed.
     */
    public static void loadUriFromImageUrl(final Context context, String imageUrl, final ImageUriListener imageUriListener) {
        // With no listener there is no one to report to, so nothing is loaded.
        if (imageUriListener == null) {
            return;
        }

        if (context == null || TextUtils.isEmpty(imageUrl)) {
            imageUriListener.onFinished(null);
            return;
        }

        Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Removing the target first drops the static reference even if the listener
                    // throws.
                    sPendingTargets.remove(this);
                    imageUriListener.onFinished(getLocalBitmapUri(context, bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    sPendingTargets.remove(this);
                    imageUriListener.onFinished(null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // The result is delivered by onBitmapLoaded or onBitmapFailed.
                }
            };
        // Added before into is called, because on a memory-cache hit Picasso calls onBitmapLoaded
        // right away, and adding afterwards would leave the target in the set.
        sPendingTargets.add(target);

        Picasso
            .with(context)
            .load(imageUrl)
            .into(target);
    }

    /**
     * Each call writes a new file named with the current time in milliseconds. The quality
     * argument has no effect for PNG, and an IOException yields null.
     */
    public static Uri getLocalBitmapUri(Context context, Bitmap bitmap) {
        Uri bmpUri = null;
        try {
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * A null context gives white; otherwise the primary color is darkened by the float stored
     * under darkenValueId.
     */
    public static ColorDrawable getPlaceholderDrawable(Context context, int primaryColorId, int darkenValueId) {
        int placeholderImageColor = Color.WHITE;
        if (context != null) {
            TypedValue darken = new TypedValue();
            context.getResources().getValue(darkenValueId, darken, true);
            float darkenFloat = darken.getFloat();

            placeholderImageColor = context.getResources().getColor(primaryColorId);
            placeholderImageColor = ColorUtil.darken(placeholderImageColor, darkenFloat);
        }

        return (getPlaceholderDrawable(placeholderImageColor));
    }

     /**
      * Same as above without darkening, so a null context again gives white.
      */
     public static ColorDrawable getPlaceholderDrawable(Context context, int primaryColorId) {
        int placeholderImageColor = Color.WHITE;
        if (context != null) {
            placeholderImageColor = context.getResources().getColor(primaryColorId);
        }

        return (getPlaceholderDrawable(placeholderImageColor));
    }

    public static ColorDrawable getPlaceholderDrawable(int placeholderImageColor) {
        return (new ColorDrawable(placeholderImageColor));
    }
}
