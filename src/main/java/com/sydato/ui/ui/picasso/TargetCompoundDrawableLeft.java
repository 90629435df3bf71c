/*
 * Picasso target that shows the placeholder and the loaded image as a compound drawable on a text
 * view, scaled to a fixed width and height. The view is held weakly, while the view holds this
 * target through a keyed tag, so the target stays reachable for as long as the view does. Both
 * drawables take the same path: Util.scaleDrawable with the stored size, then Util.setDrawable
 * with index 0.
 */
package com.sydato.ui.ui.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.sydato.ui.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class TargetCompoundDrawableLeft implements Target {
    /**
     * One key shared by every instance, so a newer target on the same view replaces the older one
     * in its tag.
     */
    private static final int KEY = TargetCompoundDrawableLeft.class.toString().hashCode();

    private final WeakReference<TextView> textViewRef;
    private final int width;
    private final int height;

    public TargetCompoundDrawableLeft(TextView textView, int width, int height) {
        textView.setTag(KEY, this);
        textViewRef = new WeakReference<TextView>(textView);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        TextView textView = textViewRef.get();
        if (textView != null) {
            Resources resources = textView.getResources();
            Drawable icon = new BitmapDrawable(resources, bitmap);
            Util.scaleDrawable(icon, width, height);
            Util.setDrawable(textView, icon, 0);
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        // A request with no placeholder passes null, and the view keeps its current drawable.
        if (drawable != null) {
            TextView textView = textViewRef.get();
            if (textView != null) {
                Util.scaleDrawable(drawable, width, height);
                Util.setDrawable(textView, drawable, 0);
            }
        }
    }
}
