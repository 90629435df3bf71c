package com.sydato.chameleon.core;

import android.content.res.TypedArray;
import android.view.View;

import com.sydato.chameleon.R;

public class StyleUtil {

    /**
     * Fetches the {@link View}'s currently applied Chameleon style, or -1 if none.
     * @param view - The {@link View} to fetch the style for
     * @return the Chameleon style id, or -1
     */
    public static int getChameleonStyle(View view) {
        // The tag is cast to an int, so anything stored under chameleon_style must be an Integer.
        return hasChameleonStyle(view) ? (int) view.getTag(R.id.chameleon_style) : -1;
    }

    /**
     * Attempts to propagate the first {@link View}'s Chameleon style to the second {@link View}.
     *
     * @param source - The source {@link View} to copy the style from
     * @param target - The target {@link View} to apply the style to
     */
    public static void propragateStyle(View source, View target) {
        int chameleonStyle = getChameleonStyle(source);
        // Leaves the target untouched when the source has no style.
        if (chameleonStyle == -1) {
            return;
        }
        setStyle(target, chameleonStyle);
    }

    /**
     * Attaches the given Chameleon style to the {@link View}. Attribute resources are resolved
     * to the style they point to in the view's theme.
     *
     * @param view - The {@link View} to apply the style to
     * @param style - The style id to set, should be a R.style.* or R.attr.* resource.
     */
    public static void setStyle(View view, int style) {
        String resourceTypeName = view.getResources().getResourceTypeName(style);
        // A theme attribute is resolved through the view's context theme. If it does not resolve,
        // -1 is stored as the tag.
        if ("attr".equals(resourceTypeName)) {
            int[] attribute = new int[]{style};
            TypedArray typedArray = view.getContext().obtainStyledAttributes(attribute);
            view.setTag(R.id.chameleon_style, typedArray.getResourceId(0, -1));
            // TypedArray instances are pooled and must be recycled after use.
            typedArray.recycle();
        } else {
            view.setTag(R.id.chameleon_style, style);
        }
    }

    private static boolean hasChameleonStyle(View view) {
        return view.getTag(R.id.chameleon_style) != null;
    }

}
