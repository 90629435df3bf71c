/*
 * Recolors a Material snackbar from the app theme. The bar background and the action text are set
 * directly, and the message text is found by a depth-first search of the snackbar's view tree.
 */
package com.sydato.android.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;

public class ThemeUtil {

    /**
     * Colors the snackbar with the current theme's navigation bar colors.
     */
    public static void themeSnackbar(Context context, Snackbar snackbar) {
        snackbar.getView().setBackgroundColor(AppThemeUtil.getColor(context, R.color.navbar_bgd));
        TextView text = findTextView(snackbar.getView());
        if (text != null) {
            text.setTextColor(AppThemeUtil.getColor(context, R.color.navbar_text_main));
        }
        // The action button is kept out of the message search, so its color is set through the
        // snackbar instead.
        snackbar.setActionTextColor(AppThemeUtil.getColor(context, R.color.navbar_text_main));
    }

    /**
     * The message view is the first plain TextView in the snackbar's layout.
     */
    private static TextView findTextView(View view) {
        // Button extends TextView, so without this check a button met first would be taken as the
        // message.
        if (view instanceof TextView && !(view instanceof Button)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
