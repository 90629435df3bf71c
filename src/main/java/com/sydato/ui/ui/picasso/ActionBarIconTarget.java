/*
 * Picasso target that turns a loaded bitmap into the support action bar's icon. The action bar is
 * held only weakly, so a pending load does not keep it alive; if it has been collected by the time
 * the bitmap arrives, the bitmap is dropped. A failure or a placeholder leaves the current icon as
 * it is.
 */
package com.sydato.ui.ui.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class ActionBarIconTarget implements Target {

    private final WeakReference<ActionBar> actionBarRef;

    public ActionBarIconTarget(ActionBar actionBar) {
        actionBarRef = new WeakReference<ActionBar>(actionBar);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ActionBar actionBar = actionBarRef.get();
        if (actionBar != null) {
            // The themed context's resources give the BitmapDrawable the display density it scales
            // by.
            Resources resources = actionBar.getThemedContext().getResources();
            Drawable icon = new BitmapDrawable(resources, bitmap);
            actionBar.setIcon(icon);
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

}
