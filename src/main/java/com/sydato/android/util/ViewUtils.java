/*
 * Small view helpers: a fade-in animation, and Picasso image loading with optional fit,
 * transformation, hiding on an empty url and a placeholder shown until the load succeeds.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class ViewUtils {

    private static final long FADE_DURATION = 300L;

    /**
     * Fades the view in from transparent.
     */
    public static void fadeViewIn(View view) {
        // Alpha goes to 0 before the view is made visible, so it never shows for a frame at its
        // old alpha.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION).start();
    }

    /**
     * Loads the image url into the view, hiding the view when there is no url (when hideIfEmpty).
     * The placeholder view, when given, is shown until the image arrives.
     */
    public static void setImage(final View placeholder, ImageView imageView, String url, boolean fit,
                                boolean hideIfEmpty, Transformation transformation) {
        // TextUtils.isEmpty treats null and "" alike. Without hideIfEmpty the view is left as it
        // was, keeping any earlier image.
        if (TextUtils.isEmpty(url)) {
            if (hideIfEmpty) {
                imageView.setVisibility(View.GONE);
            }
            return;
        }

        // Undoes a GONE set by an earlier call with an empty url, as happens when the same view is
        // reused.
        imageView.setVisibility(View.VISIBLE);
        Context context = imageView.getContext();
        RequestCreator request = Picasso.with(context).load(url);
        if (fit) {
            // Picasso's fit waits until the view is measured and resizes the image to its bounds;
            // centerCrop fills those bounds and crops the overflow.
            request = request.fit().centerCrop();
        }
        if (transformation != null) {
            request = request.transform(transformation);
        }
        if (placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
            request.into(imageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    placeholder.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                }
            });
        } else {
            request.into(imageView);
        }
    }
}
