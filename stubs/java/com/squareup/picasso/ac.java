/* Stand-in under the shortened name com.squareup.picasso.ac: Picasso's Target, told where the bitmap came from as s.d. */
package com.squareup.picasso;

import android.graphics.Bitmap;

public interface ac extends Target {

    void onBitmapLoaded(Bitmap bitmap, s.d from);

    /** Picasso calls this one; it hands on under the shortened LoadedFrom. */
    @Override
    default void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        onBitmapLoaded(bitmap, s.d.from(from));
    }
}
